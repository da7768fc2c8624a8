// Called by build/resources.sh. Android's build rewrites the libraries that are built on the old
// support library (here uCrop 2.2.0) to AndroidX with Jetifier; this does the same, in place, to
// each AAR given that needs it, so that their classes and layouts name the AndroidX classes and
// resources that the app has.
//   java -cp JETIFIER_CLASSPATH build/Jetify.java AAR...
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) throws IOException {
        Set<FileMapping> files = new HashSet<>();
        for (String aar : args) {
            files.add(new FileMapping(new File(aar), new File(aar + ".jetified")));
        }
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        for (Map.Entry<File, File> library : processor.transform2(files, false, true).getLibrariesMap().entrySet()) {
            if (library.getValue() != null) {
                Files.move(library.getValue().toPath(), library.getKey().toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
