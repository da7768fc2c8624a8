#!/bin/bash
# Developer's quick check, beside the Maven build: compiles everything that the pom does not
# exclude (CHECK_ALL=1: everything) into a private folder, /tmp/check-NAME, so that several people
# can check at once without touching target/. Given test classes, it compiles src/test/java too
# and runs them under Robolectric.
#   build/check.sh NAME                 compile, print errors
#   build/check.sh NAME com.x.FooTest   compile, then run that test class
set -o pipefail
name="$1"; shift
root="$(cd "$(dirname "$0")/.." && pwd)"
out="/tmp/check-$name"
cd "$root"
if [ ! -f target/cp.txt ] || [ pom.xml -nt target/cp.txt ]; then
  flock /tmp/check-mvn.lock mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar >/dev/null || exit 1
  flock /tmp/check-mvn.lock mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >/dev/null || exit 1
fi
rm -rf "$out"; mkdir -p "$out/test-classes"
AAR_DIR="$root/target/aar" flock /tmp/check-aar.lock bash build/resources.sh "$out" /usr/share/android-framework-res/framework-res.apk \
  2>&1 | grep -v "^$" && { echo "aapt failed"; exit 1; }
cp="$(cat target/cp.txt)"
excludes=""; [ "$CHECK_ALL" = 1 ] || excludes=$(sed -n 's|.*<exclude>\(.*\)</exclude>.*|\1|p' pom.xml)
find src/main/java stubs "$out/generated-sources/r" -name '*.java' 2>/dev/null | while read -r f; do
  rel="${f#src/main/java/}"; echo "$excludes" | grep -qxF "$rel" || echo "$f"; done > "$out/java.txt"
find src/main/java stubs -name '*.kt' 2>/dev/null > "$out/kt.txt"
m2=~/.m2/repository/org/jetbrains
kcp="$m2/kotlin/kotlin-compiler/2.1.0/kotlin-compiler-2.1.0.jar:$m2/kotlin/kotlin-stdlib/2.1.0/kotlin-stdlib-2.1.0.jar:$m2/kotlin/kotlin-script-runtime/2.1.0/kotlin-script-runtime-2.1.0.jar:$m2/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$m2/kotlin/kotlin-daemon-embeddable/2.1.0/kotlin-daemon-embeddable-2.1.0.jar:$m2/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$m2/annotations/13.0/annotations-13.0.jar:$m2/kotlinx/kotlinx-coroutines-core-jvm/1.6.4/kotlinx-coroutines-core-jvm-1.6.4.jar"
status=0
if [ -s "$out/kt.txt" ]; then
  java -cp "$kcp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 \
    -Xnullability-annotations=@android.annotation:ignore -cp "$out/classes:$cp" -d "$out/classes" \
    $(cat "$out/kt.txt") $(cat "$out/java.txt") 2>&1 | grep -E "^(error|.*: error:)" -A2 && status=1
fi
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -cp "$out/classes:$cp" -d "$out/classes" @"$out/java.txt" 2>&1 \
  | grep -v "^Note:" ; [ "${PIPESTATUS[0]}" = 0 ] || status=1
[ $status = 0 ] || { echo "compile failed"; exit 1; }
[ $# = 0 ] && { echo "compiled"; exit 0; }
find src/test/java -name '*.java' > "$out/test.txt"
javac -nowarn -encoding UTF-8 -proc:none -cp "$out/classes:$cp" -d "$out/test-classes" @"$out/test.txt" || exit 1
cp -r src/test/resources/. "$out/test-classes/" 2>/dev/null
java -Drobolectric.usePreinstrumentedJars=false -Xmx3g -cp "$out/test-classes:$out/classes:$cp" org.junit.runner.JUnitCore "$@"
