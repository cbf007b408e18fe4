/*
 * Converts a tab-separated UTF-8 region table into a binary file, then reads that file back as a
 * check. main runs four steps in a fixed order: parse the text file named by args[0] into the
 * three static level lists, sort each list by id, write all three lists to the file named by
 * args[1], then clear the lists and reload them from that file. The field order of each binary
 * record matches what CldRegionEx.readBinary parses, so a change on one side needs the same change
 * on the other.
 */
import cld.navi.region.CldRegionEx;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Main {


    /**
     * Needs two paths; a missing argument throws ArrayIndexOutOfBoundsException, which nothing
     * here catches.
     */
    public static void main(String[] args) {
        readResouce(args[0]);
        // Sorting comes before writing so each level reaches the file in ascending id order; the
        // prefix bisection in CldRegionEx's child-list lookups only finds entries in lists kept in
        // that order.
        sortAllList();
        writeBinary(args[1]);
        readBinary(args[1]);
    }


    /**
     * Shared by every step: readResouce fills these lists, sortAllList reorders them, writeBinary
     * writes them out and readBinary replaces their contents.
     */
    public static ArrayList<CldRegionEx.ProvinceLevel> mLeve1List = new ArrayList<>();
    public static ArrayList<CldRegionEx.CityLevel> mLeve2List = new ArrayList<>();
    public static ArrayList<CldRegionEx.DistrictLevel> mLeve3List = new ArrayList<>();

    /**
     * The first tab-separated field picks the level, and lines with any other level are ignored.
     * Any exception, such as a non-numeric level or a line with too few fields, ends the whole
     * read and keeps the entries added so far.
     */
    static void readResouce(String fileName){
        try (InputStreamReader isr = new InputStreamReader(new FileInputStream(fileName), "UTF-8")) {
            BufferedReader in = new BufferedReader(isr);
            String line;
            while ((line = in.readLine()) != null) {
                String[] data = line.split("\t");
                int level = Integer.parseInt(data[0]);

                if (level == 1){
                    CldRegionEx.ProvinceLevel info = new CldRegionEx.ProvinceLevel();
                    info.lelvel = 1;
                    info.id = Integer.parseInt(data[1]);
                    info.name = data[2];
                    info.name_sufix = data[3];
                    mLeve1List.add(info);


                }else if (level == 2){

                    // City and district lines put the parent id before the id, unlike provinces:
                    // fields 2, 130000, 130100 and a name give parentid 130000 and id 130100.
                    CldRegionEx.CityLevel info = new CldRegionEx.CityLevel();
                    info.lelvel = 2;
                    info.parentid = Integer.parseInt(data[1]);
                    info.id = Integer.parseInt(data[2]);
                    info.name = data[3];
                    mLeve2List.add(info);

                }else if (level == 3){

                    CldRegionEx.DistrictLevel info = new CldRegionEx.DistrictLevel();
                    info.lelvel = 3;
                    info.parentid = Integer.parseInt(data[1]);
                    info.id = Integer.parseInt(data[2]);
                    info.name = data[3];
                    mLeve3List.add(info);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes all provinces, then all cities, then all districts, with no count or terminator, so
     * readers stop at end of file. Each record starts with its level as a 4-byte big-endian int;
     * writeUTF adds a 2-byte length before the modified UTF-8 bytes, so a city named by three CJK
     * characters takes 4+4+4+2+9 = 23 bytes.
     */
    static void writeBinary(String fileName) {
        try (DataOutputStream out =
			new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)))) {
            System.out.println("write start");


            for (CldRegionEx.ProvinceLevel item : mLeve1List) {
                out.writeInt(item.lelvel);
                out.writeInt(item.id);
                out.writeUTF(item.name);
                out.writeUTF(item.name_sufix);
            }


            for (CldRegionEx.CityLevel item : mLeve2List) {
                out.writeInt(item.lelvel);
                out.writeInt(item.parentid);
                out.writeInt(item.id);
                out.writeUTF(item.name);
            }


            for (CldRegionEx.DistrictLevel item : mLeve3List) {
                out.writeInt(item.lelvel);
                out.writeInt(item.parentid);
                out.writeInt(item.id);
                out.writeUTF(item.name);
            }



            out.flush();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clearing first makes the reload replace the parsed text rather than append to it. The
     * leading int of each record decides which fields follow; EOFException is the normal exit, and
     * a level outside 1 to 3 stops reading early.
     */
    static void readBinary(String fileName) {
        DataInputStream in = null;
        try {
            mLeve1List.clear();
            mLeve2List.clear();
            mLeve3List.clear();

            in = new DataInputStream(
                    new BufferedInputStream(new FileInputStream(fileName)));

            System.out.println("readbinary start");

            int level = 0;

            while(true) {
                level = in.readInt();

                if (level==1){
                    CldRegionEx.ProvinceLevel info = new CldRegionEx.ProvinceLevel();
                    info.lelvel = level;
                    info.id = in.readInt();
                    info.name = in.readUTF();
                    info.name_sufix = in.readUTF();
                    mLeve1List.add(info);
                }else if (level==2){
                    CldRegionEx.CityLevel info = new CldRegionEx.CityLevel();
                    info.lelvel = level;
                    info.parentid = in.readInt();
                    info.id = in.readInt();
                    info.name = in.readUTF();
                    mLeve2List.add(info);
                }else if (level==3){
                    CldRegionEx.DistrictLevel info = new CldRegionEx.DistrictLevel();
                    info.lelvel = level;
                    info.parentid = in.readInt();
                    info.id = in.readInt();
                    info.name = in.readUTF();
                    mLeve3List.add(info);

                    System.out.println(info);
                }else{
                    break;
                }
            }

        } catch (EOFException e) {
            // End of file.
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // in is still null if opening the file threw, so the check avoids a
            // NullPointerException.
            if(in != null){
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }



    /**
     * Collections.sort is stable, so entries with equal ids keep their text-file order.
     */
    static void sortAllList() {
        Collections.sort(mLeve1List, new ProvinceSortById());
        Collections.sort(mLeve2List, new CitySortById());
        Collections.sort(mLeve3List, new DistrictSortById());
    }


    /**
     * Uses < and > instead of subtracting, so the sign stays right even when the difference of two
     * ids overflows int, as with Integer.MIN_VALUE against 1.
     */
    static class ProvinceSortById implements Comparator<CldRegionEx.ProvinceLevel> {
        @Override
        public int compare(CldRegionEx.ProvinceLevel item1, CldRegionEx.ProvinceLevel item2) {
            if (item1.id < item2.id) {
                return -1;
            } else if (item1.id > item2.id) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Same ascending-id order as ProvinceSortById, applied to cities.
     */
    static class CitySortById implements Comparator<CldRegionEx.CityLevel> {
        @Override
        public int compare(CldRegionEx.CityLevel item1, CldRegionEx.CityLevel item2) {
            if (item1.id < item2.id) {
                return -1;
            } else if (item1.id > item2.id) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Same ascending-id order, applied to districts.
     */
    static class DistrictSortById implements Comparator<CldRegionEx.DistrictLevel> {
        @Override
        public int compare(CldRegionEx.DistrictLevel item1, CldRegionEx.DistrictLevel item2) {
            if (item1.id < item2.id) {
                return -1;
            } else if (item1.id > item2.id) {
                return 1;
            } else {
                return 0;
            }
        }
    }

}
