package com.inuker.bluetooth.library.utils;

import android.graphics.Point;
import android.util.Log;

import com.inuker.bluetooth.library.cc.Arrays;
import com.inuker.bluetooth.library.cc.CutterPoint;
import com.inuker.bluetooth.library.cc.SHA256Encrypt;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static helpers; the one piece of shared state is the mutable sendpake field.
 */
public class CCUtils {
    /**
     * Packet payload size in bytes for the non-SPP path; SPP packets always carry 200 bytes. It is
     * public, static and mutable, so a change affects every later builder call, and the hex split
     * uses twice this value because each byte becomes two hex characters.
     */
    public static int sendpake = 200;
    /**
     * Builds the command list for an outline cut. Only PD points survive, reordered by
     * handleoutlinepixcut into a nearest-neighbour path that starts at the point returned by
     * getCenter. The packet framing below is the same as in handleDefaultCut and both handleCut
     * overloads, so a change to it must be made in all four.
     */
    public static List<String> handleoutlineCut(String machineVersion, byte[] pwd, boolean isSpp, String filename, String fileData){
        List<String> cmdList = new ArrayList<>();
        String cutString = fileData;
        // Decryption runs only for names containing ".blt". If Arrays.decrypt throws, the trace is
        // printed and the raw fileData goes on unchanged, so the caller never learns that
        // decryption failed.
        if(filename.contains(".blt")){
           try {
               cutString = Arrays.decrypt(cutString, "abcd1234");
           }catch (java.lang.Exception e){
               e.printStackTrace();
           }
        }
        //handle cut string
        cutString =handleoutlinepixcut(cutString);
        // The payload bytes and the header length both come from the final transformed string, not
        // from fileData.
        byte[] filecontentbyte = Arrays.Arrlist2Arr(Arrays.ConvertString(cutString, cutString.length()));
        // getFirstCmd reads four entries of this array and formats each with %02x, so each must
        // lie in 0..255 to give exactly two hex digits.
        int[] filecontentlengthbyte = Arrays.convertNumber2(cutString.length());
        // The name field is always built from "test" padded to 16 entries, whatever filename was
        // passed; getFirstCmd reads indices 0 to 15.
        ArrayList<Integer> filenamebyte = Arrays.ConvertString("test", 16);
        // The header goes first so the data packets follow it in list order. Its own index byte in
        // getFirstCmd is 01, which is why data packets are numbered from 02.
        cmdList.add(getFirstCmd(machineVersion, pwd, filecontentlengthbyte, filenamebyte));
        String fileString = Arrays.byteArrayToHexStr(filecontentbyte);
        // The hex string is split into chunks of 400 characters (200 bytes) on SPP, or sendpake*2
        // characters otherwise; with the default sendpake of 200 both paths give the same size.
        List<String> list = Arrays.cutStrList(fileString, (isSpp ?200 : sendpake)*2);
        for(int i=0;i<list.size();i++){
            // Byte count of this chunk, so a shorter final chunk still reports its real length;
            // for example, 150 hex characters give 75.
            int length = list.get(i).length()/2;
            String index = "";
            // The last packet always carries index 00, which marks the end of the sequence; with a
            // single chunk the only data packet is 00.
            if(i==list.size()-1){
                index="00";
            }else{
                // Because % binds tighter than +, inter is i + ((mark+1)*2 % 254). Writing i =
                // 254*mark + r gives 256*mark + r + 2 while (mark+1)*2 stays below 254, and &0xff
                // keeps r + 2. So the index runs 02..FF and then wraps back to 02: i=0 gives 02,
                // i=253 gives FF, and i=254 gives 258&0xff = 02. That leaves 00 for the last
                // packet and 01 for the header.
                int mark = i/254;
                int inter = i+((mark+1)*2)%254;
                inter = inter&0xff;
                index = String.format("%02X", inter);
            }
            // The length is sent little-endian as two bytes: 200 gives low "c8" and high "00", and
            // 300 gives "2c" and "01".
            String low = String.format("%02x", length&0xff);
            String high = String.format("%02x", (length >> 8)&0xff);
            // String.compareTo is lexicographic, so it matches numeric order only for digit
            // strings of the same length; any version string sorting at or after the threshold
            // takes the checksummed format.
            if (machineVersion.compareTo("230215") >= 0){
                // The sum covers everything after the 5AA5 prefix: the CC marker, the index, 30,
                // both length bytes and the payload, added modulo 256 by getcrc. The newer format
                // also ends with 0D0A, while the older one below has neither checksum nor trailer.
                cmdList.add("5AA5CC"+index+"30"+low+high+list.get(i)+getcrc("CC"+index+"30"+low+high+list.get(i))+"0D0A");
            }else{
                cmdList.add("5AA5CC"+index+"30"+low+high+list.get(i));
            }
        }
        return cmdList;
    }
    //handle outline cut string
    private static String handleoutlinepixcut(String cutString){
        // Keeps only entries whose first field contains PD; PU entries and entries with fewer than
        // two fields are dropped. The points are then walked greedily from the getCenter point,
        // each step taking the closest remaining point, at O(n²) distance checks. Example: from
        // (100,100) with points (0,0), (110,100) and (400,0), the output is PD110,100, then PD0,0
        // (about 149 against 307 from there), then PD400,0. If no PD point is found, getCenter
        // throws on the empty list.
        String[] strings = cutString.split(";");
        List<CutterPoint> cutterPointList = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            String s = strings[i];
            if(s.isEmpty()){
                continue;
            }
            String[] fields = s.split(",");
            if(fields.length<2){
                continue;
            }
            CutterPoint cutterPoint = null;
            // contains matches PD anywhere in the first field. loadPoint then removes PD and PU
            // before parsing, so any other letters in that field make Integer.valueOf throw
            // NumberFormatException.
            if (fields[0].contains("PD")) {
                cutterPoint = new CutterPoint(CutterPoint.PD);
            }
            if(cutterPoint==null){
                continue;
            }
            loadPoint(cutterPoint, fields);
            cutterPointList.add(cutterPoint);
        }
        List<Integer> xList = new ArrayList<>();
        List<Integer> yList = new ArrayList<>();
        for (CutterPoint cutterPoint : cutterPointList) {
            xList.addAll(cutterPoint.xList);
            yList.addAll(cutterPoint.yList);
        }
        // The start point is half the bounding box's width and height, not the box midpoint; the
        // pen first moves up to it.
        Point center = getCenter(xList, yList);
        StringBuffer buffer = new StringBuffer();
        buffer.append("IN;PA;");
        buffer.append(String.format("PU%d,%d;", center.x, center.y));
        int size = xList.size();
        int pox = center.x, poy = center.y;
        // size is captured before the loop and each pass removes the chosen point, so every point
        // is written exactly once and the lists end empty.
        for (int i=0;i<size;i++){
            // 搜索离当前点最近的点
            int index = 0;
            // Starting value for the smallest distance. A point wins only if it is strictly
            // closer, so ties keep the earlier index; if every distance is 999999 or more, index
            // stays 0. Duplicate points are written back to back, because the second copy lies at
            // distance 0.
            double z = 999999;
            for (int k = 0; k < xList.size(); k++){
                int pointx = xList.get(k);
                int pointy = yList.get(k);
                double distance = Math.sqrt((pox- pointx) * (pox - pointx) + (poy - pointy) * (poy - pointy));
                if (distance < z){
                    z = distance;
                    index = k;
                }
            }
            // The chosen point becomes the reference for the next search, so the path is built
            // step by step rather than sorted by distance from the start.
            pox = xList.get(index);
            poy = yList.get(index);
            // UPDATE THE OLD POINT
            buffer.append(String.format("PD%d,%d;", pox, poy));
            // DELETE NEAREST POINT
            xList.remove(index);
            yList.remove(index);
        }
        // Every builder ends with this same trailer; the leading ';' leaves an empty entry between
        // the last point and PG.
        buffer.append(";PG;@@@@@;");
        // Logs the whole generated string at error level on every call, so large drawings produce
        // very long log lines.
        Log.e("print --- ", "string == " + buffer.toString());
        return buffer.toString();
    }
    /**
     * Same packet building as handleoutlineCut, but the text is sent as given after the optional
     * decryption. Nothing is parsed, so the coordinates are untouched and every entry passes
     * through unchanged.
     */
    public static List<String> handleDefaultCut(String machineVersion, byte[] pwd, boolean isSpp, String filename, String fileData){
        List<String> cmdList = new ArrayList<>();
        String cutString = fileData;
        // A failed decryption again leaves the raw fileData in place after the stack trace is
        // printed.
        if(filename.contains(".blt")){
           try {
               cutString = Arrays.decrypt(cutString, "abcd1234");
           }catch (java.lang.Exception e){
               e.printStackTrace();
           }
        }
        byte[] filecontentbyte = Arrays.Arrlist2Arr(Arrays.ConvertString(cutString, cutString.length()));
        int[] filecontentlengthbyte = Arrays.convertNumber2(cutString.length());
        ArrayList<Integer> filenamebyte = Arrays.ConvertString("test", 16);
        cmdList.add(getFirstCmd(machineVersion, pwd, filecontentlengthbyte, filenamebyte));
        String fileString = Arrays.byteArrayToHexStr(filecontentbyte);
        // Chunking and index numbering here match handleoutlineCut exactly.
        List<String> list = Arrays.cutStrList(fileString, (isSpp ?200 : sendpake)*2);
        for(int i=0;i<list.size();i++){
            int length = list.get(i).length()/2;
            String index = "";
            if(i==list.size()-1){
                index="00";
            }else{
                int mark = i/254;
                int inter = i+((mark+1)*2)%254;
                inter = inter&0xff;
                index = String.format("%02X", inter);
            }
            String low = String.format("%02x", length&0xff);
            String high = String.format("%02x", (length >> 8)&0xff);
            if (machineVersion.compareTo("230215") >= 0){
                cmdList.add("5AA5CC"+index+"30"+low+high+list.get(i)+getcrc("CC"+index+"30"+low+high+list.get(i))+"0D0A");
            }else{
                cmdList.add("5AA5CC"+index+"30"+low+high+list.get(i));
            }
        }
        return cmdList;
    }
    /**
     * Shifts all points so the smallest x and y become 0, then subtracts xoffset and yoffset from
     * every coordinate; the CutterPoint lists are changed in place and nothing is returned.
     * Example: xs {-50,100} and ys {20,70} with xoffset 10 and yoffset 0 give xs {-10,140} and ys
     * {0,50}. An empty cutterPointList, or one with no points, makes getMin throw.
     */
    public static void modifyCoordinates(int xoffset, int yoffset, List<CutterPoint> cutterPointList) {
        // Flattened copies used to find the minimum and maximum. They are shifted in step with the
        // CutterPoint lists, but the real changes are made in each CutterPoint.
        List<Integer> xList = new ArrayList<>();
        List<Integer> yList = new ArrayList<>();
        for (CutterPoint cutterPoint : cutterPointList) {
            xList.addAll(cutterPoint.xList);
            yList.addAll(cutterPoint.yList);
        }
        int x_min = getMin(xList);
        int x_max = getMax(xList);
        int y_min = getMin(yList);
        int y_max = getMax(yList);
        // Both branches subtract x_min, since adding -x_min is the same thing; when x_min is
        // already 0, nothing moves.
        if (x_min < 0) {
            for (int i = 0; i < xList.size(); i++) {
                xList.set(i, xList.get(i) + (-x_min));// 将负坐标正移到X=0处
            }
            for (CutterPoint cutterPoint : cutterPointList) {
                for (int i = 0; i < cutterPoint.xList.size(); i++) {
                    int value = cutterPoint.xList.get(i);
                    cutterPoint.xList.set(i, value + (-x_min));
                }
            }
            x_min = getMin(xList);
            x_max = getMax(xList);
        } else if (x_min > 0) {
            for (int i = 0; i < xList.size(); i++) {
                xList.set(i, xList.get(i) - x_min);
            }
            for (CutterPoint cutterPoint : cutterPointList) {
                for (int i = 0; i < cutterPoint.xList.size(); i++) {
                    int value = cutterPoint.xList.get(i);
                    cutterPoint.xList.set(i, value - x_min);
                }
            }
            x_min = getMin(xList);
            x_max = getMax(xList);
        }
        if (y_min < 0) {
            for (int i = 0; i < yList.size(); i++) {
                yList.set(i, yList.get(i) + (-y_min));
            }
            for (CutterPoint cutterPoint : cutterPointList) {
                for (int i = 0; i < cutterPoint.yList.size(); i++) {
                    int value = cutterPoint.yList.get(i);
                    cutterPoint.yList.set(i, value + (-y_min));
                }
            }
            y_min = getMin(yList);
            y_max = getMax(yList);
        } else if (y_min > 0) {
            for (int i = 0; i < yList.size(); i++) {
                yList.set(i, yList.get(i) - y_min);
            }
            for (CutterPoint cutterPoint : cutterPointList) {
                for (int i = 0; i < cutterPoint.yList.size(); i++) {
                    int value = cutterPoint.yList.get(i);
                    cutterPoint.yList.set(i, value - y_min);
                }
            }
            y_min = getMin(yList);
            y_max = getMax(yList);
        }
        // The offsets are subtracted, not added: an xoffset of 200 moves every x 200 units toward
        // negative, so the result can hold negative coordinates again.
        int Y = -yoffset;
        int X =  -xoffset ;
        for (CutterPoint cutterPoint : cutterPointList) {
            for (int i = 0; i < cutterPoint.xList.size(); i++) {
                int value = cutterPoint.xList.get(i);
                cutterPoint.xList.set(i, value + X);
            }
            for (int i = 0; i < cutterPoint.yList.size(); i++) {
                int value = cutterPoint.yList.get(i);
                cutterPoint.yList.set(i, value + Y);
            }
        }
    }
    /**
     * Builds a two byte checksum: the packet bytes and the password are hashed with SHA256,
     * the first byte is the sum of the first 16 hash bytes, the second the sum of the last 16.
     *
     * @param cm  packet bytes
     * @param pwd password config bytes
     * @return the two checksum bytes
     */
    public static byte[] calCRC(int[] cm, byte[] pwd){
        // The hashed input is cm followed by pwd. Each cm entry is cast to byte, which keeps only
        // its low 8 bits, so 0x1CC enters as 0xCC.
        int l = cm.length + pwd.length;
        byte[] addr = new byte[l];
        for (int i = 0; i < l; i++){
            if(i < cm.length) {
                addr[i] = (byte) cm[i];
            } else {
                int j = i - cm.length;
                addr[i] = pwd[j];
            }
        }
        // The loops below read indices 0 to 31, so the hash must be at least 32 bytes long, as a
        // SHA-256 digest is.
        byte[] buf = SHA256Encrypt.getHash(addr);
        byte[] checksum = new byte[2];
        for(int i = 0; i < 16; i++){
            // byte += wraps modulo 256, so each checksum byte is a sum of 16 signed bytes kept to
            // 8 bits. For example, hash bytes 0x80 and 0x90 with the other 14 zero add to 0x110,
            // stored as 0x10.
            checksum[0] += buf[i];
            checksum[1] += buf[16 + i];
        }
        return checksum;
    }

    /**
     * Sums the bytes from index 2 up to length-4 into a wrapping byte and compares the result with
     * bytes[length-3]. The first two positions and the last three (the checksum and the two after
     * it) are excluded; for example, length 10 sums indices 2..6 and checks index 7. length must
     * be at least 3 and no more than bytes.length.
     */
    public static boolean verify(byte[] bytes, int length){
        byte src = 0;
        for(int i = 0; i < length; i++){
            if(i > 1 && i < length - 3){
                src += bytes[i];
            }
        }
        if(src == bytes[length - 3]){
            return true;
        } else{
            return false;
        }
    }

    /**
     * Drops the first two and last four bytes, hashes the rest with pwd through calCRC, and
     * compares the two result bytes with positions length-4 and length-3; the final two bytes are
     * not checked. Example: a 30-byte frame hashes indices 2..25 and compares with 26 and 27.
     * Frames shorter than 6 bytes give a negative array size and throw.
     */
    public static boolean shaVerify(byte[] bytes, byte[] pwd){
        int[] src = new int[bytes.length - 6];
        for(int i = 0; i < src.length;i++){
            // Widening to int sign-extends (0xCC becomes -52), but calCRC casts back to byte, so
            // the original byte values are what gets hashed.
            src[i] = bytes[i + 2];
        }
        byte[] cms = calCRC(src, pwd);
        if(cms[0] == bytes[bytes.length - 4] && cms[1] == bytes[bytes.length - 3]){
            return true;
        } else{
            return false;
        }
    }

    /**
     * Rotation-and-offset variant. handleCutPix rotates every PU and PD point by ang degrees about
     * the getCenter point, shifts the points to start at 0,0, subtracts the offsets and, when
     * section is set, breaks long jumps into steps. The framing below is shared with the other
     * builders.
     */
    public static List<String> handleCut(String machineVersion, byte[] pwd, boolean isSpp, String fileName, String fileData, int xoffset, int yoffset, int ang, boolean section){
        List<String> cmdList = new ArrayList<>();
        String cutString = fileData;
        if(fileName.contains(".blt")){
            try {
                cutString = Arrays.decrypt(cutString, "abcd1234");
            }catch (java.lang.Exception e){
                e.printStackTrace();
            }
        }

        //handle cut string
        cutString = handleCutPix(cutString, xoffset, yoffset, ang, section);
        // The header length and the payload come from the transformed string, so they describe
        // what is actually sent.
        byte[] filecontentbyte = Arrays.Arrlist2Arr(Arrays.ConvertString(cutString, cutString.length()));
        int[] filecontentlengthbyte = Arrays.convertNumber2(cutString.length());
        ArrayList<Integer> filenamebyte = Arrays.ConvertString("test", 16);
        cmdList.add(getFirstCmd(machineVersion, pwd, filecontentlengthbyte, filenamebyte));
        String fileString = Arrays.byteArrayToHexStr(filecontentbyte);
        List<String> list = Arrays.cutStrList(fileString, (isSpp ?200 : sendpake)*2);
        for(int i=0;i<list.size();i++){
            int length = list.get(i).length()/2;
            String index = "";
            if(i==list.size()-1){
                index="00";
            }else{
                int mark = i/254;
                int inter = i+((mark+1)*2)%254;
                inter = inter&0xff;
                index = String.format("%02X", inter);
            }
            String low = String.format("%02x", length&0xff);
            String high = String.format("%02x", (length >> 8)&0xff);
            if (machineVersion.compareTo("230215") >= 0){
                cmdList.add("5AA5CC"+index+"30"+low+high+list.get(i)+getcrc("CC"+index+"30"+low+high+list.get(i))+"0D0A");
            }else{
                cmdList.add("5AA5CC"+index+"30"+low+high+list.get(i));
            }
        }
        return cmdList;
    }

    /**
     * Page-centring variant. handleCutPixToCenter places the drawing in the middle of an area
     * whose x span is height*40 and y span is width*40, mirrors an axis when its flip flag is set,
     * and rotates by ang, which is passed on as a double.
     */
    public static List<String> handleCut(String machineVersion, byte[] pwd, boolean isSpp, String fileName, String fileData, int xoffset, int yoffset, int width, int height, boolean xFlip, boolean yFlip, int ang, boolean section){
        List<String> cmdList = new ArrayList<>();
        String cutString = fileData;
        if(fileName.contains(".blt")){
            try {
                cutString = Arrays.decrypt(cutString, "abcd1234");
            }catch (java.lang.Exception e){
                e.printStackTrace();
            }
        }

        //handle cut string
        cutString = handleCutPixToCenter(cutString, xoffset, yoffset, width, height, xFlip, yFlip, ang, section);
        byte[] filecontentbyte = Arrays.Arrlist2Arr(Arrays.ConvertString(cutString, cutString.length()));
        int[] filecontentlengthbyte = Arrays.convertNumber2(cutString.length());
        ArrayList<Integer> filenamebyte = Arrays.ConvertString("test", 16);
        cmdList.add(getFirstCmd(machineVersion, pwd, filecontentlengthbyte, filenamebyte));
        String fileString = Arrays.byteArrayToHexStr(filecontentbyte);
        List<String> list = Arrays.cutStrList(fileString, (isSpp ?200 : sendpake)*2);
        for(int i=0;i<list.size();i++){
            int length = list.get(i).length()/2;
            String index = "";
            if(i==list.size()-1){
                index="00";
            }else{
                int mark = i/254;
                int inter = i+((mark+1)*2)%254;
                inter = inter&0xff;
                index = String.format("%02X", inter);
            }
            String low = String.format("%02x", length&0xff);
            String high = String.format("%02x", (length >> 8)&0xff);
            if (machineVersion.compareTo("230215") >= 0){
                cmdList.add("5AA5CC"+index+"30"+low+high+list.get(i)+getcrc("CC"+index+"30"+low+high+list.get(i))+"0D0A");
            }else{
                cmdList.add("5AA5CC"+index+"30"+low+high+list.get(i));
            }
        }
        return cmdList;
    }

    /**
     * Builds the header packet: a fixed prefix with index 01 and length field 14 00 (20 payload
     * entries), then four length entries and sixteen name entries as two hex digits each, a
     * checksum and 0D0A. Versions at or above the threshold, and older versions not ending in C,
     * use a one-byte sum. Older versions ending in C use the two-byte calCRC over the same fields
     * with pwd.
     */
    public static String getFirstCmd(String machineVersion, byte[] pwd, int[] filecontentlengthbyte, ArrayList<Integer> filenamebyte) {
        String firstCmd = "";
        if (machineVersion.compareTo("230215") >= 0){
            // With all twenty payload entries at 0, the sum is 0xCC+0x01+0x30+20 = 273, and 273 &
            // 0xff = 0x11, so the checksum is "11". The zero high length byte is left out of the
            // sum, which does not change it.
            firstCmd = "5AA5CC01301400"+String.format("%02x", filecontentlengthbyte[0])+
                    String.format("%02x", filecontentlengthbyte[1])+
                    String.format("%02x", filecontentlengthbyte[2])+
                    String.format("%02x", filecontentlengthbyte[3])+
                    String.format("%02x", filenamebyte.get(0))+
                    String.format("%02x", filenamebyte.get(1))+
                    String.format("%02x", filenamebyte.get(2))+
                    String.format("%02x", filenamebyte.get(3))+
                    String.format("%02x", filenamebyte.get(4))+
                    String.format("%02x", filenamebyte.get(5))+
                    String.format("%02x", filenamebyte.get(6))+
                    String.format("%02x", filenamebyte.get(7))+
                    String.format("%02x", filenamebyte.get(8))+
                    String.format("%02x", filenamebyte.get(9))+
                    String.format("%02x", filenamebyte.get(10))+
                    String.format("%02x", filenamebyte.get(11))+
                    String.format("%02x", filenamebyte.get(12))+
                    String.format("%02x", filenamebyte.get(13))+
                    String.format("%02x", filenamebyte.get(14))+
                    String.format("%02x", filenamebyte.get(15))+
                    String.format("%02x",(0xCC+0x01+0x30+20+filecontentlengthbyte[0]+filecontentlengthbyte[1]+filecontentlengthbyte[2]+filecontentlengthbyte[3]+filenamebyte.get(0)+filenamebyte.get(1)+filenamebyte.get(2)+filenamebyte.get(3)+filenamebyte.get(4)+filenamebyte.get(5)+ filenamebyte.get(6)+filenamebyte.get(7)+filenamebyte.get(8)+filenamebyte.get(9)+filenamebyte.get(10)+filenamebyte.get(11)+filenamebyte.get(12)+filenamebyte.get(13)+filenamebyte.get(14)+filenamebyte.get(15))&0xff)+
                    "0D0A";
        }else{
            // Only a final character of "C" takes this branch, so machineVersion must have at
            // least one character. The hashed array includes the 0x00 high length byte, and calCRC
            // appends pwd, giving two checksum bytes (four hex digits) instead of one.
            if(machineVersion.substring(machineVersion.length()-1, machineVersion.length()).equals("C")) {
                firstCmd = "5AA5CC01301400" + String.format("%02x", filecontentlengthbyte[0]) +
                        String.format("%02x", filecontentlengthbyte[1]) +
                        String.format("%02x", filecontentlengthbyte[2]) +
                        String.format("%02x", filecontentlengthbyte[3]) +
                        String.format("%02x", filenamebyte.get(0)) +
                        String.format("%02x", filenamebyte.get(1)) +
                        String.format("%02x", filenamebyte.get(2)) +
                        String.format("%02x", filenamebyte.get(3)) +
                        String.format("%02x", filenamebyte.get(4)) +
                        String.format("%02x", filenamebyte.get(5)) +
                        String.format("%02x", filenamebyte.get(6)) +
                        String.format("%02x", filenamebyte.get(7)) +
                        String.format("%02x", filenamebyte.get(8)) +
                        String.format("%02x", filenamebyte.get(9)) +
                        String.format("%02x", filenamebyte.get(10)) +
                        String.format("%02x", filenamebyte.get(11)) +
                        String.format("%02x", filenamebyte.get(12)) +
                        String.format("%02x", filenamebyte.get(13)) +
                        String.format("%02x", filenamebyte.get(14)) +
                        String.format("%02x", filenamebyte.get(15)) +
                        Arrays.byteArrayToHexStr(calCRC(new int[]{0xCC, 0x01, 0x30, 20, 0x00,
                                filecontentlengthbyte[0], filecontentlengthbyte[1], filecontentlengthbyte[2], filecontentlengthbyte[3],
                                filenamebyte.get(0), filenamebyte.get(1), filenamebyte.get(2), filenamebyte.get(3),
                                filenamebyte.get(4), filenamebyte.get(5), filenamebyte.get(6), filenamebyte.get(7),
                                filenamebyte.get(8), filenamebyte.get(9), filenamebyte.get(10), filenamebyte.get(11),
                                filenamebyte.get(12), filenamebyte.get(13), filenamebyte.get(14), filenamebyte.get(15)}, pwd)) +
                        "0D0A";
            }else{
                // Same layout and one-byte sum as the first branch; only the condition that
                // reaches it differs.
                firstCmd = "5AA5CC01301400" + String.format("%02x", filecontentlengthbyte[0]) +
                        String.format("%02x", filecontentlengthbyte[1]) +
                        String.format("%02x", filecontentlengthbyte[2]) +
                        String.format("%02x", filecontentlengthbyte[3]) +
                        String.format("%02x", filenamebyte.get(0)) +
                        String.format("%02x", filenamebyte.get(1)) +
                        String.format("%02x", filenamebyte.get(2)) +
                        String.format("%02x", filenamebyte.get(3)) +
                        String.format("%02x", filenamebyte.get(4)) +
                        String.format("%02x", filenamebyte.get(5)) +
                        String.format("%02x", filenamebyte.get(6)) +
                        String.format("%02x", filenamebyte.get(7)) +
                        String.format("%02x", filenamebyte.get(8)) +
                        String.format("%02x", filenamebyte.get(9)) +
                        String.format("%02x", filenamebyte.get(10)) +
                        String.format("%02x", filenamebyte.get(11)) +
                        String.format("%02x", filenamebyte.get(12)) +
                        String.format("%02x", filenamebyte.get(13)) +
                        String.format("%02x", filenamebyte.get(14)) +
                        String.format("%02x", filenamebyte.get(15)) +
                        String.format("%02x",(0xCC+0x01+0x30+20+filecontentlengthbyte[0]+filecontentlengthbyte[1]+filecontentlengthbyte[2]+filecontentlengthbyte[3]+filenamebyte.get(0)+filenamebyte.get(1)+filenamebyte.get(2)+filenamebyte.get(3)+filenamebyte.get(4)+filenamebyte.get(5)+ filenamebyte.get(6)+filenamebyte.get(7)+filenamebyte.get(8)+filenamebyte.get(9)+filenamebyte.get(10)+filenamebyte.get(11)+filenamebyte.get(12)+filenamebyte.get(13)+filenamebyte.get(14)+filenamebyte.get(15))&0xff)+
                        "0D0A";
            }
        }
        return firstCmd;
    }


    /**
     * Even field positions become x and odd positions y, after any PD or PU text is removed, so
     * "PD100","200","300","400" gives x {100,300} and y {200,400}. An odd field count leaves xList
     * one longer than yList, and later code that reads yList at every x index then throws.
     * Non-numeric text makes Integer.valueOf throw NumberFormatException, which none of the
     * callers catch.
     */
    public static void loadPoint(CutterPoint cutterPoint, String[] strings){
        for (int i = 0; i < strings.length; i++) {
            // The i==0 and i==1 branches give the same result as the even/odd rule below; they are
            // not a separate case.
            if(i==0){
                cutterPoint.xList.add(Integer.valueOf(strings[i].replace("PD", "").replace("PU", "")));
            }else if(i==1){
                cutterPoint.yList.add(Integer.valueOf(strings[i].replace("PD", "").replace("PU", "")));
            } else if (i % 2 == 0){
                cutterPoint.xList.add(Integer.valueOf(strings[i].replace("PD", "").replace("PU", "")));
            } else {
                cutterPoint.yList.add(Integer.valueOf(strings[i].replace("PD", "").replace("PU", "")));
            }
        }
    }

    /**
     * Adds the bytes of a hex string as unsigned values, keeps the low 8 bits and returns them as
     * two lowercase hex digits; for example, "CC0230" gives 0xCC+0x02+0x30 = 0xFE, returned as
     * "fe".
     */
    public static String getcrc(String s){
        byte[] bytes = Arrays.hexStrToByteArray(s);
        byte crc = 0;
        for (int i=0;i<bytes.length;i++){
            // crc += narrows back to byte on each step, so the running sum wraps modulo 256, with
            // the same result as masking once at the end.
            crc += bytes[i]&0xff;
        }
        return String.format("%02x", crc&0xff);
    }

    //handle string, rotate it and modify to line coordinate( x>0,y>0 ) with the offsets
    public static String handleCutPix(String cutString, int xoffset, int yoffset, int ang, boolean section) {
        // Parsing keeps both pen kinds and checks PU first, so a first field containing both
        // counts as PU. Order matters: rotation uses the centre of the unrotated points, and
        // modifyCoordinates then shifts the rotated points to start at 0,0 and subtracts the
        // offsets.
        String[] strings = cutString.split(";");
        List<CutterPoint> cutterPointList = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            String s = strings[i];
            if(s.isEmpty()){
                continue;
            }
            String[] fields = s.split(",");
            if(fields.length<2){
                continue;
            }
            CutterPoint cutterPoint = null;
            if (fields[0].contains("PU")) {
                cutterPoint = new CutterPoint(CutterPoint.PU);
            } else if (fields[0].contains("PD")) {
                cutterPoint = new CutterPoint(CutterPoint.PD);
            }
            if(cutterPoint==null){
                continue;
            }
            loadPoint(cutterPoint, fields);
            cutterPointList.add(cutterPoint);
        }
        List<Integer> xList = new ArrayList<>();
        List<Integer> yList = new ArrayList<>();
        for (CutterPoint cutterPoint : cutterPointList) {
            xList.addAll(cutterPoint.xList);
            yList.addAll(cutterPoint.yList);
        }
        // The pivot is half the width and height of the bounding box, from getCenter; pointRotate
        // truncates each rotated coordinate toward zero.
        Point center = getCenter(xList, yList);
        for (CutterPoint cutterPoint : cutterPointList) {
            for (int i = 0; i < cutterPoint.xList.size(); i++) {
               // yList.get(i) is read for every x index, so each CutterPoint must hold as many y
               // values as x values.
               Point point = pointRotate(center, new Point(cutterPoint.xList.get(i), cutterPoint.yList.get(i)), ang);
                cutterPoint.xList.set(i, point.x);
                cutterPoint.yList.set(i, point.y);
            }
        }
        // Runs after rotation, so the shift to 0,0 uses the rotated bounds rather than the
        // original ones.
        modifyCoordinates(xoffset,yoffset, cutterPointList);
        StringBuffer buffer = new StringBuffer();
        buffer.append("IN;PA;");
        // The marks hold the last target point, start at 0,0 and carry over between CutterPoints.
        // The first point is therefore measured from the origin, and a PU entry can be split just
        // like a PD one.
        int nexMark = 0;
        int neyMark = 0;
        for (int k = 0; k < cutterPointList.size(); k++) {
            CutterPoint cutterPoint = cutterPointList.get(k);
            String head = "PU";
            if(cutterPoint.type == CutterPoint.PD){
                head = "PD";
            }
            for (int i = 0; i < cutterPoint.xList.size(); i++) {
                int nex = cutterPoint.xList.get(i);
                int ney = cutterPoint.yList.get(i);
                if(section){
                    // A move of at most 8000 units on both axes is written as one point; a longer
                    // move on either axis gets intermediate points.
                    if(Math.abs(nex-nexMark)<=8000 && Math.abs(ney-neyMark)<=8000){
                        buffer.append(head+cutterPoint.xList.get(i)+","+cutterPoint.yList.get(i)+";");
                    }else {
                        // split long moves into steps of at most 4000 units
                        int chax = 0, chay = 0, scx, scy, max, x = 0, y = 0;
                        // Trace from mark (0,0) to (10000,2000): scx = 2, scy = 0 and max = 2, so
                        // z=0 writes 4000,2000 and z=1 writes 10000,2000. An axis over 8000 always
                        // gives at least 2 steps, so the last pass writes the exact target, and an
                        // axis with fewer steps jumps straight to its target value.
                        chax = nex-nexMark;
                        chay = ney-neyMark;
                        // Integer division truncates toward zero before abs, so 8001 and 11999
                        // both give 2 steps; the final pass covers the remainder, as in 4000
                        // followed by 11999.
                        scx = Math.abs(chax / 4000);
                        scy = Math.abs(chay / 4000);
                        max = Math.max(scx, scy);
                        for (int z=0;z < max;z++)
                        {
                            if(scx>0 && z<scx)
                            {
                                if(z==max-1){
                                    x = nex;
                                }else {
                                    x = nexMark + (chax > 0 ? 4000 * (z + 1) : -4000 * (z + 1));
                                }
                            }else {
                                x = nex;
                            }
                            if(scy>0 && z<scy)
                            {
                                if(z==max-1){
                                    y = ney;
                                }else {
                                    y = neyMark + (chay > 0 ? 4000 * (z + 1) : -4000 * (z + 1));
                                }
                            }else {
                                y = ney;
                            }
                            buffer.append(head+x+","+y+";");
                        }
                    }
                    // The marks move to the target, which is also the last point written, so the
                    // next distance is measured from there.
                    nexMark = nex;
                    neyMark = ney;
                }else {
                    // Without section, every point is written as it is, whatever the distance from
                    // the last one.
                    buffer.append(head+cutterPoint.xList.get(i)+","+cutterPoint.yList.get(i)+";");
                }
            }
        }
        buffer.append(";PG;@@@@@;");
        return buffer.toString();
    }

    //handle string and modify to center
    public static String handleCutPixToCenter(String cutString, int xoffset, int yoffset, int width, int height, boolean xFlip, boolean yFlip, double ang, boolean section) {
        // Page-centring builder. The steps run in this order: parse PU and PD entries, take
        // getCenter from the raw points, let modifyCoordinates shift, flip and centre them, rotate
        // about the earlier centre, then let modifyCoordinates1 centre again using PD points only.
        // The long-move splitting below works as in handleCutPix.
        String[] strings = cutString.split(";");
        List<CutterPoint> cutterPointList = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            String s = strings[i];
            if(s.isEmpty()){
                continue;
            }
            String[] fields = s.split(",");
            if(fields.length<2){
                continue;
            }
            CutterPoint cutterPoint = null;
            if (fields[0].contains("PU")) {
                cutterPoint = new CutterPoint(CutterPoint.PU);
            } else if (fields[0].contains("PD")) {
                cutterPoint = new CutterPoint(CutterPoint.PD);
            }
            if(cutterPoint==null){
                continue;
            }
            loadPoint(cutterPoint, fields);
            cutterPointList.add(cutterPoint);
        }
        List<Integer> xList = new ArrayList<>();
        List<Integer> yList = new ArrayList<>();
        for (CutterPoint cutterPoint : cutterPointList) {
            xList.addAll(cutterPoint.xList);
            yList.addAll(cutterPoint.yList);
        }
        // Taken before modifyCoordinates changes the points. getCenter depends only on the
        // extents, and shifting or flipping leaves the extents unchanged, so the pivot has the
        // same value it would have if computed afterwards.
        Point center = getCenter(xList, yList);
        modifyCoordinates(xoffset,yoffset,width, height, xFlip, yFlip, cutterPointList);
        for (CutterPoint cutterPoint : cutterPointList) {
            for (int i = 0; i < cutterPoint.xList.size(); i++) {
                Point point = pointRotate(center, new Point(cutterPoint.xList.get(i), cutterPoint.yList.get(i)), ang);
                cutterPoint.xList.set(i, point.x);
                cutterPoint.yList.set(i, point.y);
            }
        }
        // The rotated shape is centred again with bounds taken from PD points only; PU points take
        // the same shift but do not affect it.
        modifyCoordinates1(xoffset,yoffset,width, height, cutterPointList);
        StringBuffer buffer = new StringBuffer();
        buffer.append("IN;PA;");
        int nexMark = 0;
        int neyMark = 0;
        for (int k = 0; k < cutterPointList.size(); k++) {
            CutterPoint cutterPoint = cutterPointList.get(k);
            String head = "PU";
            if(cutterPoint.type == CutterPoint.PD){
                head = "PD";
            }
            for (int i = 0; i < cutterPoint.xList.size(); i++) {
                int nex = cutterPoint.xList.get(i);
                int ney = cutterPoint.yList.get(i);
                if(section) {
                    if (Math.abs(nex - nexMark) <= 8000 && Math.abs(ney - neyMark) <= 8000) {
                        buffer.append(head + cutterPoint.xList.get(i) + "," + cutterPoint.yList.get(i) + ";");
                    } else {
                        // split long moves into steps of at most 4000 units
                        int chax = 0, chay = 0, scx, scy, max, x = 0, y = 0;
                        chax = nex - nexMark;
                        chay = ney - neyMark;
                        scx = Math.abs(chax / 4000);
                        scy = Math.abs(chay / 4000);
                        max = Math.max(scx, scy);
                        for (int z = 0; z < max; z++) {
                            if (scx > 0 && z < scx) {
                                if (z == max - 1) {
                                    x = nex;
                                } else {
                                    x = nexMark + (chax > 0 ? 4000 * (z + 1) : -4000 * (z + 1));
                                }
                            } else {
                                x = nex;
                            }
                            if (scy > 0 && z < scy) {
                                if (z == max - 1) {
                                    y = ney;
                                } else {
                                    y = neyMark + (chay > 0 ? 4000 * (z + 1) : -4000 * (z + 1));
                                }
                            } else {
                                y = ney;
                            }
                            buffer.append(head + x + "," + y + ";");
                        }
                    }
                    nexMark = nex;
                    neyMark = ney;
                }else{
                    buffer.append(head+cutterPoint.xList.get(i)+","+cutterPoint.yList.get(i)+";");
                }
            }
        }
        buffer.append(";PG;@@@@@;");
        return buffer.toString();
    }

    //Coordinate conversion
    public static void modifyCoordinates1(int xoffset, int yoffset, int width, int height, List<CutterPoint> cutterPointList) {
        // Only PD points set the bounds, but the shift and centring below move every point, PU
        // included; with no PD point, getMin throws on the empty list. After the shift x_min and
        // y_min are 0, so X reduces to (height*40 - L)/2 - xoffset and Y to (width*40 - W)/2 -
        // yoffset.
        List<Integer> xList = new ArrayList<>();
        List<Integer> yList = new ArrayList<>();
        for (CutterPoint cutterPoint : cutterPointList) {
            if (cutterPoint.type == CutterPoint.PD) {
                xList.addAll(cutterPoint.xList);
                yList.addAll(cutterPoint.yList);
            }
        }
        int x_min = getMin(xList);
        int x_max = getMax(xList);
        int y_min = getMin(yList);
        int y_max = getMax(yList);
        if (x_min < 0) {
            for (int i = 0; i < xList.size(); i++) {
                xList.set(i, xList.get(i) + (-x_min));// 将负坐标正移到X=0处
            }
            for (CutterPoint cutterPoint : cutterPointList) {
                for (int i = 0; i < cutterPoint.xList.size(); i++) {
                    int value = cutterPoint.xList.get(i);
                    cutterPoint.xList.set(i, value + (-x_min));
                }
            }
            x_min = getMin(xList);
            x_max = getMax(xList);
        } else if (x_min > 0) {
            for (int i = 0; i < xList.size(); i++) {
                xList.set(i, xList.get(i) - x_min);
            }
            for (CutterPoint cutterPoint : cutterPointList) {
                for (int i = 0; i < cutterPoint.xList.size(); i++) {
                    int value = cutterPoint.xList.get(i);
                    cutterPoint.xList.set(i, value - x_min);
                }
            }
            x_min = getMin(xList);
            x_max = getMax(xList);
        }
        if (y_min < 0) {
            for (int i = 0; i < yList.size(); i++) {
                yList.set(i, yList.get(i) + (-y_min));
            }
            for (CutterPoint cutterPoint : cutterPointList) {
                for (int i = 0; i < cutterPoint.yList.size(); i++) {
                    int value = cutterPoint.yList.get(i);
                    cutterPoint.yList.set(i, value + (-y_min));
                }
            }
            y_min = getMin(yList);
            y_max = getMax(yList);
        } else if (y_min > 0) {
            for (int i = 0; i < yList.size(); i++) {
                yList.set(i, yList.get(i) - y_min);
            }
            for (CutterPoint cutterPoint : cutterPointList) {
                for (int i = 0; i < cutterPoint.yList.size(); i++) {
                    int value = cutterPoint.yList.get(i);
                    cutterPoint.yList.set(i, value - y_min);
                }
            }
            y_min = getMin(yList);
            y_max = getMax(yList);
        }
        // Example: width 100 gives paperWidth 4000, and with a y span W of 1000, y_min 0 and
        // yoffset 0, Y = (4000-1000)/2 = 1500, so y runs from 1500 to 2500. width drives the y
        // direction and height the x direction. A span larger than the area makes the offset
        // negative.
        int W = StrictMath.abs(y_max - y_min);
        int L = StrictMath.abs(x_max - x_min);
        int paperWidth = width * 40;
        int paperHeight = height * 40;
        int Y = (paperWidth - W) / 2 - y_min - yoffset ;
        int X = (paperHeight - L) / 2 - x_min - xoffset;

        for (CutterPoint cutterPoint : cutterPointList) {
            for (int i = 0; i < cutterPoint.xList.size(); i++) {
                int value = cutterPoint.xList.get(i);
                cutterPoint.xList.set(i, value + X);
            }
            for (int i = 0; i < cutterPoint.yList.size(); i++) {
                int value = cutterPoint.yList.get(i);
                cutterPoint.yList.set(i, value + Y);
            }
        }
    }

    //Coordinate conversion
    public static void modifyCoordinates(int xoffset, int yoffset, int width, int height, boolean xFlip, boolean yFlip, List<CutterPoint> cutterPointList) {
        // Shifts all points so the smallest x and y are 0, centres them in an area of height*40 in
        // x and width*40 in y, minus the offsets, and mirrors an axis when its flip flag is set.
        List<Integer> xList = new ArrayList<>();
        List<Integer> yList = new ArrayList<>();
        for (CutterPoint cutterPoint : cutterPointList) {
            xList.addAll(cutterPoint.xList);
            yList.addAll(cutterPoint.yList);
        }
        int x_min = getMin(xList);
        int x_max = getMax(xList);
        int y_min = getMin(yList);
        int y_max = getMax(yList);
        if (x_min < 0) {
            for (int i = 0; i < xList.size(); i++) {
                xList.set(i, xList.get(i) + (-x_min));// 将负坐标正移到X=0处
            }
            for (CutterPoint cutterPoint : cutterPointList) {
                for (int i = 0; i < cutterPoint.xList.size(); i++) {
                    int value = cutterPoint.xList.get(i);
                    cutterPoint.xList.set(i, value + (-x_min));
                }
            }
            x_min = getMin(xList);
            x_max = getMax(xList);
        } else if (x_min > 0) {
            for (int i = 0; i < xList.size(); i++) {
                xList.set(i, xList.get(i) - x_min);
            }
            for (CutterPoint cutterPoint : cutterPointList) {
                for (int i = 0; i < cutterPoint.xList.size(); i++) {
                    int value = cutterPoint.xList.get(i);
                    cutterPoint.xList.set(i, value - x_min);
                }
            }
            x_min = getMin(xList);
            x_max = getMax(xList);
        }
        if (y_min < 0) {
            for (int i = 0; i < yList.size(); i++) {
                yList.set(i, yList.get(i) + (-y_min));
            }
            for (CutterPoint cutterPoint : cutterPointList) {
                for (int i = 0; i < cutterPoint.yList.size(); i++) {
                    int value = cutterPoint.yList.get(i);
                    cutterPoint.yList.set(i, value + (-y_min));
                }
            }
            y_min = getMin(yList);
            y_max = getMax(yList);
        } else if (y_min > 0) {
            for (int i = 0; i < yList.size(); i++) {
                yList.set(i, yList.get(i) - y_min);
            }
            for (CutterPoint cutterPoint : cutterPointList) {
                for (int i = 0; i < cutterPoint.yList.size(); i++) {
                    int value = cutterPoint.yList.get(i);
                    cutterPoint.yList.set(i, value - y_min);
                }
            }
            y_min = getMin(yList);
            y_max = getMax(yList);
        }
        int W = StrictMath.abs(y_max - y_min);
        int L = StrictMath.abs(x_max - x_min);
        int paperWidth = width * 40;
        int paperHeight = height * 40;
        int Y = (paperWidth - W) / 2 - y_min - yoffset ;
        int X = (paperHeight - L) / 2 - x_min - xoffset;

        for (CutterPoint cutterPoint : cutterPointList) {
            for (int i = 0; i < cutterPoint.xList.size(); i++) {
                int value = cutterPoint.xList.get(i);
                // After the shift x_min is 0, so x_max is the span and the flip maps v to span - v
                // before X is added. For example, with a span of 1000, 200 becomes 800, and the
                // shape stays in the same range.
                cutterPoint.xList.set(i, xFlip ? x_max - value + X : value + X);
            }
            for (int i = 0; i < cutterPoint.yList.size(); i++) {
                int value = cutterPoint.yList.get(i);
                cutterPoint.yList.set(i, yFlip ? y_max - value + Y : value + Y);
            }
        }
    }

    /**
     * Converts the angle from degrees to radians and applies x' = dx·cos + dy·sin and y' = -dx·sin
     * + dy·cos around center, truncating the results toward zero. Example: center (0,0), p1 (10,0)
     * and angle 90 give (0,-10), since 10·cos(π/2) is about 6e-16 and truncates to 0.
     */
    public static Point pointRotate(Point center, Point p1, double angle) {
        Point tmp = new Point();
        final double angleRadians = angle * Math.PI / 180.0;
        double x1 = (p1.x - center.x) * Math.cos(angleRadians) + (p1.y - center.y) * Math.sin(angleRadians) + center.x;
        double y1 = -(p1.x - center.x) * Math.sin(angleRadians) + (p1.y - center.y) * Math.cos(angleRadians) + center.y;
        tmp.x = (int) x1;
        tmp.y = (int) y1;
        return tmp;
    }

    /**
     * Finds the smallest and largest x and y by comparing each neighbouring pair, and returns half
     * the width and half the height of that box. The result is not offset by the minimums: xs
     * {100,300} and ys {50,250} give (100,100), not (200,150). An empty x list throws at
     * data_x[0], and y must hold at least as many entries as x.
     */
    public static Point getCenter(List<Integer> x, List<Integer> y) {
        Integer[] data_x = x.toArray(new Integer[x.size()]);
        Integer[] data_y = y.toArray(new Integer[y.size()]);
        int x_min = data_x[0], x_max = data_x[0], y_min = data_y[0], y_max = data_y[0];
        int length1 = data_x.length;
        for (int i = 1; i < length1; i++) {
            int x_min_temp, x_max_temp, y_min_temp, y_max_temp,
                    x_temp = data_x[i - 1], y_temp = data_y[i - 1];
            if (x_temp <= data_x[i]) {
                x_min_temp = x_temp;
                x_max_temp = data_x[i];
            } else {
                x_min_temp = data_x[i];
                x_max_temp = x_temp;
            }
            if (y_temp <= data_y[i]) {
                y_min_temp = y_temp;
                y_max_temp = data_y[i];
            } else {
                y_min_temp = data_y[i];
                y_max_temp = y_temp;
            }
            x_min = Math.min(x_min, x_min_temp);
            x_max = StrictMath.max(x_max, x_max_temp);
            y_min = Math.min(y_min, y_min_temp);
            y_max = StrictMath.max(y_max, y_max_temp);
        }
        // Integer halves round down, so a span of 301 gives 150.
        int W = StrictMath.abs(y_max - y_min);
        int L = StrictMath.abs(x_max - x_min);
        return new Point(L / 2, W / 2);
    }

    /**
     * Seeds with the first element, so an empty list throws IndexOutOfBoundsException, and a null
     * entry fails on unboxing.
     */
    public static int getMax(List<Integer> array) {
        int Max = array.get(0);
        for (int i = 1; i < array.size(); i++) {
            if (Max < array.get(i)) {
                Max = array.get(i);
            }
        }
        return Max;
    }

    /**
     * Same seeding as getMax, so the same failures on an empty list or a null entry; both
     * modifyCoordinates forms and modifyCoordinates1 call it again after each shift.
     */
    public static int getMin(List<Integer> array) {
        int Min = array.get(0);
        for (int i = 1; i < array.size(); i++) {
            if (Min > array.get(i)) {
                Min = array.get(i);
            }
        }
        return Min;
    }
}
