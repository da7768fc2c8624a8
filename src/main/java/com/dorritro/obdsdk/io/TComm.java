/*
 * Frames commands for a device reached through the Bluetooth service base class, sends them and
 * waits for a checked reply. pack wraps a payload in a 0x55 0xAA header, a little-endian length,
 * an id byte and an XOR checksum. writeData sends the frame and polls mReceivce, which receive
 * fills, for up to 5 seconds. It validates the bytes with checkData and strips the frame with
 * unpack. The public send methods clear mReceivce before each send and are synchronized on the
 * instance, so exchanges on one object do not overlap. setFilePack streams a file as a series of
 * acknowledged 128-byte chunk commands, and recent traffic is kept in a small static log that
 * writeLog writes to external storage.
 */
package com.dorritro.obdsdk.io;

import android.os.Environment;
import android.util.Log;

import com.dorritro.obdsdk.exception.CommTimeoutException;
import com.dorritro.obdsdk.exception.ErrorTypeObdException;
import com.dorritro.obdsdk.obd.data.TDataArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class TComm extends ObdGatewayBluetoothService {

    private static final String TAG = TComm.class.getSimpleName();
    /**
     * Collects every byte handed to receive. writeData re-checks it on each poll, so each exchange
     * must start with it cleared or leftover bytes could be matched.
     */
    public TDataArray mReceivce = new TDataArray();
    /**
     * Static flag that writeData resets before polling and sets only after a reply passed
     * checkData and was unpacked in that same call.
     */
    private static boolean isReceviceData;
    /**
     * Static, so all TComm instances append to and dump the same bounded history.
     */
    private static CommLogEntity mCommLogs = new CommLogEntity();

    public interface UpdateListener {
        void updateProgress(String progress);
    }

    public TComm() {
        Log.i(TAG,"创建Service");
    }

    @Override
    protected void receive(byte[] data) {
        mReceivce.add(data);
    }

    /**
     * Example: payload 40 03 gives length 3, then 03 00 00 40 03 with XOR 0x40, and finally 55 AA
     * 03 00 00 40 03 40.
     */
    private TDataArray pack(TDataArray tData) {
        TDataArray sendDataArray = new TDataArray();
        // The +1 counts the id byte, so the length field covers id plus payload.
        int length = tData.size() + 1;
        sendDataArray.add((byte) (length & 0xff)); // len
        sendDataArray.add((byte) (length >> 8));
        sendDataArray.add((byte) 0x00); // id
        sendDataArray.addAll(tData);

        byte cs = 0x00;
        for (int i = 0; i < sendDataArray.size(); i++) {
            cs = (byte) (cs ^ (int) sendDataArray.get(i));
        }

        // The header is inserted after the checksum loop, so it is left out of the XOR, matching
        // checkData, which starts at index 2.
        sendDataArray.add(0, (byte) (0x55 & 0xff));
        sendDataArray.add(1, (byte) (0xAA & 0xff));
        sendDataArray.add((byte) (cs & 0xff));
        return sendDataArray;
    }

    /**
     * Payload starts at index 7, after header, length, id and the two echoed command bytes at 5
     * and 6. The length field counts those three bytes, hence the minus 3, and only its low byte
     * is used.
     */
    public TDataArray unpack(TDataArray data) {
        int startIndex = 7;// 数据起始位置
        int len = (data.get(3) << 8) + data.get(2);
        return data.subData(startIndex, (len & 0xff) - 3);
    }

    /**
     * isUpLoad picks writeFile for file chunks or write for ordinary commands. A false from either
     * returns at once without waiting for a reply.
     */
    private boolean writeData(TDataArray response, TDataArray send, boolean isUpLoad)
            throws CommTimeoutException, ErrorTypeObdException {
        mCommLogs.add(String.format("Send:%s", send.toHexText()));

        boolean isSuccess = isUpLoad ? writeFile(send.getData()) : write(send.getData(), send.size());
        if (!isSuccess) {
            return false;
        }
        // Cleared here so a success left over from an earlier call cannot be taken as this call's
        // reply.
        isReceviceData = false;

        TDataArray tmpData = null;
        long startTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - startTime < 5000L) {
            // A buffer holding exactly the frame just sent makes the call pause one second and
            // then throw ErrorTypeObdException.
            if (send.size() == mReceivce.size() && send.toString().equals(mReceivce.toString())) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                throw new ErrorTypeObdException("Send Data Error Type!");
            }
            // checkData also fails on partial data, so the loop keeps polling at 20 ms steps while
            // more bytes arrive.
            if (checkData(send, mReceivce)) {
                mCommLogs.add(String.format("Receive:%s", mReceivce.toHexText()));
                tmpData = unpack(mReceivce);
                isReceviceData = true;
                break;
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (isReceviceData && tmpData != null) {
            Log.i(TAG, "isReceviceData && tmpData != null");
            response.addAll(tmpData);
            return true;
        } else {
            // The timeout exception is thrown only if the caller's response is still empty. With a
            // pre-filled response the call returns false instead.
            if (response.size() == 0) {
                mCommLogs.add("Send Data Time Out!");
                Log.i(TAG, "Send Data Time Out!");
                writeLog();
                throw new CommTimeoutException("Send Data Time Out!");
            } else {
                return false;
            }
        }
    }

    /**
     * Accepts a reply that differs from the sent frame, has at least 8 bytes starting 55 AA,
     * repeats sent byte 5 and carries sent byte 6 plus 0x80 at index 6. Example: sent 40 03 needs
     * 40 then 0x83. A 0x12 at index 7 writes the log and rejects. When the command byte is 0x40
     * the checksum is skipped; otherwise the XOR of index 2 through the second-to-last byte must
     * equal the last byte.
     */
    public boolean checkData(TDataArray sendDataArray, TDataArray receiveDataArray) {
        if (sendDataArray.size() != receiveDataArray.size() || !sendDataArray.toString().equals(receiveDataArray.toString())) {
            int rSize = receiveDataArray.size();
            boolean isHead = (rSize >= 8)
                    && ((receiveDataArray.get(0) & 0xff) == 0x55)
                    && ((receiveDataArray.get(1)) & 0xff) == 0xAA;

            // The size check keeps the reads of sent indexes 5 and 6 in range.
            if (isHead && sendDataArray.size() > 6 && receiveDataArray.get(5) == sendDataArray.get(5)
                    && ((receiveDataArray.get(6) & 0xff) == (sendDataArray.get(6) + 0x80))) {
                boolean isRightChecksum = false;
                if (receiveDataArray.get(7) == 0x12) {
                    writeLog();
                    return false;
                } else {
                    if (sendDataArray.get(5) != 0x40) {
                        int checksum = 0;
                        for (int i = 2; i < receiveDataArray.size() - 1; i++) {
                            checksum = checksum ^ receiveDataArray.get(i);
                        }
                        if (checksum == receiveDataArray.get(receiveDataArray.size() - 1)) {
                            isRightChecksum = true;
                        }
                    } else {
                        return true;
                    }
                }
                return isRightChecksum;
            }
        }
        return false;
    }

    public synchronized boolean sendRecevice(TDataArray command, TDataArray result)
            throws CommTimeoutException, ErrorTypeObdException {
        // Cleared before packing so only bytes arriving after this send are examined. Both
        // exception types reach the caller.
        mReceivce.clear();
        TDataArray send = pack(command);
        Log.i(TAG, "发送的数据：" + send.toHexText());
        return writeData(result, send, false);
    }

    /**
     * 打开升级监控
     *
     * @throws CommTimeoutException
     */
    public synchronized boolean sendOpenUpdate(TDataArray command, TDataArray result)
            throws CommTimeoutException {
        // Unlike sendRecevice, an ErrorTypeObdException becomes a false return here; a timeout
        // still propagates.
        mReceivce.clear();
        TDataArray send = pack(command);
        Log.i(TAG, "发送的数据：" + send.toHexText());
        try {
            boolean result1 = writeData(result, send, false);
            return result1;
        } catch (ErrorTypeObdException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * A missing file yields false, and the stream is closed in finally whether the transfer
     * succeeds, fails or throws.
     */
    public synchronized boolean sendFileRecevice(File file, UpdateListener listener) throws CommTimeoutException {
        FileInputStream fis = null;
        try {

            fis = new FileInputStream(file);
            return setFilePack(fis, file.length(), listener);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;

    }

    /**
     * Each chunk command is 40 03, a 4-byte little-endian offset of count*128, a 2-byte length,
     * then the buffer. Example: a 300-byte file sends offsets 0, 128 and 256, and the last chunk,
     * where count equals 300/128 = 2, declares 300%128 = 44 bytes.
     */
    private boolean setFilePack(InputStream is, long filelen, UpdateListener listener)
            throws CommTimeoutException {
        try {
            byte[] dataBuff = new byte[128];
            int count = 0;
            // The loop ends when read returns -1, after the last chunk has been sent and
            // acknowledged.
            while (is.read(dataBuff, 0, dataBuff.length) != -1) {
                byte[] sendFileDataBuff = {0x40, 0x03};
                TDataArray commandByteArray = new TDataArray(sendFileDataBuff);
                TDataArray result = new TDataArray();
                int sendFileCapacity = 0;
                sendFileCapacity = count * 128;
                commandByteArray.add((byte) (sendFileCapacity & 0xff));
                commandByteArray.add((byte) (sendFileCapacity >> 8));
                commandByteArray.add((byte) (sendFileCapacity >> 16));
                commandByteArray.add((byte) (sendFileCapacity >> 24));

                if (count == (filelen / 128)) {
                    if ((filelen % 128) != 0) {
                        commandByteArray.add((byte) (filelen % 128 & 0xff));
                        commandByteArray.add((byte) (filelen % 128 >> 8));
                    } else {
                        commandByteArray.add((byte) (128 & 0xff));
                        commandByteArray.add((byte) 0x00);
                    }
                } else {
                    commandByteArray.add((byte) (128 & 0xff));
                    commandByteArray.add((byte) (0x00));
                }
                commandByteArray.add(dataBuff);
                mReceivce.clear();
                TDataArray sendArray = pack(commandByteArray);
                Log.i(TAG, "发送的数据：" + sendArray.toHexText() + "," + sendFileCapacity + "," + filelen);
                // Progress uses the chunk's offset before sending. Example: 128 of 300 formats as
                // 0.43, then it is multiplied by 100 and "%" is appended.
                listener.updateProgress(Float.valueOf(new DecimalFormat("0.00").format((float) sendFileCapacity / (float) filelen)) * 100 + "%");
                count++;
                try {
                    if (!writeData(result, sendArray, true)) {
                        return false;
                    }
                } catch (ErrorTypeObdException e) {
                    e.printStackTrace();
                    return false;
                }
                // The first reply byte must be 0x00 for the transfer to continue; any other value
                // stops it with false.
                if (result.get(0) != 0x00) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 发送文件名
     */
    public synchronized boolean sendFileName(TDataArray command, TDataArray result)
            throws CommTimeoutException {
        // Same as sendOpenUpdate: a type error becomes false and a timeout still propagates.
        mReceivce.clear();
        TDataArray send = pack(command);
        Log.i(TAG, "发送的数据：" + send.toHexText());
        try {
            boolean result1 = writeData(result, send, false);
            return result1;
        } catch (ErrorTypeObdException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 写入通讯日志
     */
    @Override
    public void writeLog() {
        // Each call creates a new file named by the current time in milliseconds and writes one
        // entry per line. Entries are not cleared afterwards, so later dumps repeat them.
        String logDir = Environment.getExternalStorageDirectory() + "/DORRITRO/datalog/";
        String logName = logDir + System.currentTimeMillis() + ".log";
        File logFile = new File(logName);
        if (!logFile.getParentFile().exists()) {
            logFile.getParentFile().mkdirs();
        }
        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(logFile);
            try {
                for (int i = 0; i < mCommLogs.size(); i++) {
                    CharSequence logText = mCommLogs.get(i) + "\n";
                    fos.write(logText.toString().getBytes());
                }
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bounds the log by dropping the oldest entry when an add finds more than 20. The list
     * therefore settles at 21 entries: at 21, the next add removes one and appends one.
     */
    static class CommLogEntity extends ArrayList<String> {
        private static final int MAX_COUNT = 20;

        @Override
        public boolean add(String object) {
            if (size() > MAX_COUNT) {
                remove(0);
            }
            return super.add(object);
        }
    }
}
