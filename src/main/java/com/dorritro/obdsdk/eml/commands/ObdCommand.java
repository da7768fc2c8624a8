package com.dorritro.obdsdk.eml.commands;

import android.util.Log;

import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.utils.LoggerUtils;
import com.dorritro.obdsdk.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * OBD命令基类
 *
 */
public abstract class ObdCommand<T> {
    /**
     * 监听数据超时时间
     */
    private static final int DATA_DISTANCE = 5000;
    //命令的缓存
    protected ArrayList<Integer> buffer = null;
    //命令
    protected String cmd = null;
    //是否使用英制单位
    protected boolean useImperialUnits = false;
    //解析后的响应数据
    protected String rawData = null;
    // 读取数据，读取的十六进制的数据编码
    private String resultBuff = null;


    /**
     * Only stores cmd and starts an empty buffer; nothing is sent until run is called.
     */
    public ObdCommand(String cmd) {
        this.cmd = cmd;
        this.buffer = new ArrayList<Integer>();
    }

    /**
     * 命令的副本构造函数。
     *
     * @param command 被复制的命令
     */
    public ObdCommand(ObdCommand command) {
        // Copies only cmd. The new command starts with an empty buffer and does not carry over
        // useImperialUnits.
        this(command.cmd);
    }

    /**
     * 解析数据
     *
     * @param rb 读取到的原始数据
     * @return true 表示无需继续解析
     */
    private boolean analyticalData(StringBuilder rb) {
        // 删除字符串中的"\r"、"SEARCHING..."及多帧序号
        String res = rb.toString().trim();
        // Returns true when nothing gets decoded into buffer, and false only after the payload has
        // been split into bytes. The callers have already removed spaces and '>' before this runs.
        rawData = res.replace("\r", "");
        rawData = rawData.replace("SEARCHING...", "");
        // Removes any digit followed by ':' anywhere in the text, not only at line starts.
        rawData = rawData.replaceAll("\\d:", "");

        //如果长度小于命令长度，则不解析
        if (rawData.length() < cmd.length())
            return true;

        //rawData==命令
        if (rawData.length() == cmd.length())
            return true;

        //命令头检查
        if (!headCheck(rawData.substring(0, cmd.length())))
            return true;

        //判断是否以错误的格式输出数据
        if (rawData.contains("UNABLETOCONNECT")) {
            // These status checks are reached only when the reply starts with the echoed command.
            // Every status text collapses to "NODATA", which getResult and the subclasses treat as
            // no answer.
            rawData = "NODATA";
            return true;
        }
        if (rawData.contains("STOPPED")) {
            rawData = "NODATA";
            return true;
        }
        if (rawData.contains("ACTALERT")) {
            rawData = "NODATA";
            return true;
        }

        if (rawData.contains("!ACTALERT")) {
            rawData = "NODATA";
            return true;
        }

        if (rawData.contains("NO DATA") || rawData.contains("NODATA")) {
            rawData = "NODATA";
            return true;
        }

        if (rawData.contains("BUFFERFULL")) {
            rawData = "NODATA";
            return true;
        }

        if (rawData.contains("BUSBUSY")) {
            rawData = "NODATA";
            return true;
        }

        if (rawData.contains("BUSERROR")) {
            rawData = "NODATA";
            rawData = "NODATA";
            return true;
        }

        if (rawData.contains("CANERROR")) {
            rawData = "NODATA";
            return true;
        }

        if (rawData.contains("<DATAERROR")) {
            rawData = "NODATA";
            return true;
        }

        if (rawData.contains("ERRxx")) {
            rawData = "NODATA";
            return true;
        }

        if (rawData.contains("FBERROR") || rawData.contains("LPALERT")) {
            rawData = "NODATA";
            return true;
        }

        if (rawData.contains("!LPALERT")) {
            rawData = "NODATA";
            return true;
        }

        if (rawData.contains("LVRESET")) {
            rawData = "NODATA";
            return true;
        }

        if (rawData.contains("<RXERROR")) {
            rawData = "NODATA";
            return true;
        }

        //判断是否无效指令
        if (rawData.contains("?"))
            return true;

        // '?' and "OK" leave rawData as the cleaned text, echo included. buffer keeps whatever the
        // previous run left in it.
        if (rawData.contains("OK"))
            return true;

        if (rawData.length() <= 0) {
            rawData = "NODATA";
            return true;
        }

        if (cmd.length() == 4) {
            // All three branches cut cmd.length() characters. For example, cmd "010D" with reply
            // "010D410D32" leaves "410D32".
            rawData = rawData.substring(4, rawData.length());//从第5位开始截取(前4位是命令，如"010D")
        } else if (cmd.length() == 2) {
            rawData = rawData.substring(2, rawData.length());//从第3位开始截取(前两位是命令)
        } else {
            rawData = rawData.substring(cmd.length(), rawData.length());//去掉命令头
        }

        // Cleared only here, so every earlier return leaves buffer as the previous run filled it.
        buffer.clear();

        //过滤协议特有指令
        if (cmd.equals("ATDPN"))
            return true;

        // With an odd length the first character becomes its own byte, e.g. "ABC" gives 0x0A,
        // 0xBC. A non-hex character makes Integer.decode throw NumberFormatException. The callers
        // catch it, clear buffer and treat the reply as no data.
        if (rawData.length() % 2 != 0) {//如果有效数据的长度是奇数,则第一位单独解析，其余按两位一组解析
            buffer.add(Integer.decode("0x0" + rawData.substring(0, 1)));
            Log.d("read", "read result buffer... " + rawData);
            for (int i = 1, j = 3; i < rawData.length() && j <= rawData.length(); i = i + 2, j = j + 2)
            {
                String result = "0x" + rawData.substring(i, j);
                buffer.add(Integer.decode(result));
            }
        } else {//数据是PAIR则以pair为单位解析，第0位和第1位、第2位和第3位....组成一对
            Log.d("read", "read result buffer... " + rawData);
            // j <= length keeps the loop from reading past the end. For example, "410D32" gives
            // 0x41, 0x0D, 0x32.
            for (int i = 0, j = 2; i < rawData.length() && j <= rawData.length(); i = i + 2, j = j + 2)
            {
                String result = "0x" + rawData.substring(i, j);
                buffer.add(Integer.decode(result));
            }
        }
        // false tells the caller that buffer now holds the decoded bytes.
        return false;
    }

    private boolean headCheck(String subRawData) {
        if (subRawData.equals(cmd))
            return true;
        return false;
    }

    private void sendCommand(OutputStream out) throws IOException,
            InterruptedException {
        Log.d("send", "command send...");
        // The trailing "\r" ends the command line for the adapter.
        out.write((cmd + "\r").getBytes());
        out.flush();
        Log.d("send", "command send finish...");
        // Every command waits 200 ms after flushing before reading starts.
        Thread.sleep(200);
        Log.d("send", "command send sleep...");
    }

    /**
     * 每个子类发送重试
     *
     * @param out The output stream.
     * @throws IOException          如果流出现I / O错误。
     * @throws InterruptedException 如果线程在等待时中断。
     */
    protected void resendCommand(OutputStream out) throws IOException,
            InterruptedException {
        // Sends only a carriage return, not cmd, then waits 500 ms. Nothing is read here.
        out.write("\r".getBytes());
        out.flush();
        Thread.sleep(500);
    }

    /**
     * Runs the obdcommand. 执行obdcommand。
     *
     * @param in  The input stream.
     * @param out The output stream.
     * @throws IOException          如果流出现I / O错误。
     * @throws InterruptedException 如果线程在等待接收数据时中断。
     */
    public void run(InputStream in, OutputStream out) throws IOException,
            InterruptedException {
        // Blocks until the '>' prompt arrives or the read window runs out. The results are then
        // available through getResult, getBuffer and getReadResult.
        sendCommand(out);
        readResult(in);
    }

    /**
     * 解析已读取的字节数据
     *
     * @param data 读取到的字节数据
     * @throws IOException
     * @throws InterruptedException
     */
    public void readResult(byte[] data) throws IOException,
            InterruptedException {
        StringBuilder res = new StringBuilder();
        try {
            // Drops spaces and every '>' wherever they occur. The stream reader, by contrast,
            // stops at the first '>'.
            for (byte b : data) {
                char c = (char) b;
                if (c == ' ' || c == '>') continue;
                res.append(c);
            }
            Log.d("read", "read result string..." + Utils.bytesToHex(res.toString().getBytes()));
            Log.d("read", "read result : " + new String(data, "ascii"));
            resultBuff = "read result string..." + Utils.bytesToHex(res.toString().getBytes())
                    + "\n" + new String(data, "ascii");
            // Decoding errors are logged, not rethrown, and the reply is treated as no data.
            if (analyticalData(res)) {
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            LoggerUtils.e("ObdCommand", "数据解析有误!");
            buffer.clear();
            rawData = "NODATA";
        }
    }

    /**
     * 读取数据
     *
     * @param in
     * @throws IOException
     * @throws InterruptedException
     */
    private void readResult(InputStream in) throws IOException,
            InterruptedException {
        Log.d("read", "read result...");
        StringBuilder res = new StringBuilder();
        try {
            long st = System.currentTimeMillis();//读取当前系统时间毫秒数目，从1970年01月01日0:00开始的毫秒数目
            byte b = 0;
            int r;
            char c;
            // Reads one byte at a time until '>', which is not stored. The elapsed time is checked
            // only after a read returns, so a read that blocks is bounded by the stream's own
            // timeout, not by DATA_DISTANCE.
            while ((r = in.read()) != -1 && (char) (b = (byte) r) != '>') {//>是停止读取标识位

                // 超时处理,这里设置的是5秒钟
                if ((System.currentTimeMillis() - st) >= DATA_DISTANCE) {
                    // On timeout, the text gathered so far is still decoded.
                    break;
                }

                c = (char) b;
                if (c == ' ') continue;
                res.append(c);
            }
            Log.d("read", "read result string..." + Utils.bytesToHex(res.toString().getBytes()));
            resultBuff = "read result string..." + Utils.bytesToHex(res.toString().getBytes()) ;
            if (!analyticalData(res)) {
                return;
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            // A socket read timeout becomes CommTimeoutException. A NumberFormatException is
            // logged and the reply is treated as no data.
            throw new CommTimeoutException("读取超时!");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            LoggerUtils.e("ObdCommand", "数据解析有误!");
            buffer.clear();
            rawData = "NODATA";
        }
    }


    /**
     * <p>Getter for the field <code>buffer</code>.</p>
     *
     * @return a {@link ArrayList} object.
     */
    public ArrayList<Integer> getBuffer() {
        return buffer;
    }

    /**
     * <p>getCommand.</p>
     *
     * @return a {@link String} object.
     */
    public String getCommand() {
        return cmd;
    }

    /**
     * <p>getResult.</p>
     *
     * @return a {@link String} object.
     */
    public String getResult() {
        // Returns null when nothing was read or the cleaned reply is empty.
        if (rawData == null || "".equals(rawData)) return null;
        // This rewrites rawData itself, so later calls and subclasses also see "NODATA" from then
        // on.
        if (rawData.contains("SEARCHING") || rawData.contains("DATA")) {
            rawData = "NODATA";
        }
        return rawData;
    }

    public String getReadResult() {
        // Diagnostic text from the last readResult. It is null before any read.
        return resultBuff;
    }

    /**
     * <p>getName.</p>
     *
     * @return a {@link String} object.
     */
    public abstract String getName();


    /**
     * <p>Getter for the field <code>formattedResult</code>.</p>
     *
     * @return a T object.
     */
    public abstract T getFormattedResult();

    /**
     * <p>useImperialUnits.</p>
     *
     * @return a boolean.
     */
    public boolean useImperialUnits() {
        return useImperialUnits;
    }

    /**
     * <p>useImperialUnits.</p>
     *
     * @param useImperialUnits a boolean.
     */
    public void useImperialUnits(boolean useImperialUnits) {
        this.useImperialUnits = useImperialUnits;
    }

}
