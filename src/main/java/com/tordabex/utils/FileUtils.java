/*
 * Static helpers for media files on Android: they ask the media scanner to index a file, a folder
 * or the external storage root, turn a byte count into a unit label, sort a file name by its
 * suffix into image 3, audio 4, video 5 or unknown 0, and build ACTION_VIEW intents to open files.
 * The folder scans pass each file they find to fileScan, so their work ends as one
 * ACTION_MEDIA_SCANNER_SCAN_FILE broadcast per path. Sorting by suffix reads typeMap, which
 * getFileType creates and then fills through initHashMap on its first call. sizeMap is filled once
 * when the class loads.
 */
package com.tordabex.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.tordabex.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件处理工具类
 */
public class FileUtils {
    
    /*
     * 支持的视频格式
     */
    public static  final String  FILE_EXTENSION_XVID = ".xvid";
    public static  final String  FILE_EXTENSION_RMVB = ".rmvb";
    public static  final String  FILE_EXTENSION_MOV = ".mov";
    public static  final String  FILE_EXTENSION_QT = ".qt";
    public static  final String  FILE_EXTENSION_SWF = ".swf";
    public static  final String  FILE_EXTENSION_VOB = ".vob";
    public static  final String  FILE_EXTENSION_FLV = ".flv";
    public static  final String  FILE_EXTENSION_DAT = ".dat";
    public static  final String  FILE_EXTENSION_AVI = ".avi";
    public static  final String  FILE_EXTENSION_MKV = ".mkv";
    public static  final String  FILE_EXTENSION_MP4 = ".mp4";
    public static  final String  FILE_EXTENSION_WMV = ".wmv";
    public static  final String  FILE_EXTENSION_MLV = ".mlv";
    public static  final String  FILE_EXTENSION_3GP = ".3gp";
    public static  final String  FILE_EXTENSION_MPG = ".mpg";
    public static  final String  FILE_EXTENSION_MPEG  = ".mpeg";
    public static  final String  FILE_EXTENSION_M2V = ".m2v";
    public static  final String  FILE_EXTENSION_MPE = ".mpe";
    public static  final String  FILE_EXTENSION_RM  = ".rm";
    public static  final String  FILE_EXTENSION_F4V = ".f4v";
    public static  final String  FILE_EXTENSION_DIVX = ".divx";
    
    /**
     * Extension constants carry their leading dot and are lower case, because getFileType looks up
     * the lower-cased suffix with its dot. A new constant is matched only in that form, and only
     * after initHashMap puts it into typeMap.
     */
    public static  final String  FILE_EXTENSION_M2TS = ".m2ts";
    public static  final String  FILE_EXTENSION_MTS = ".mts";
    public static  final String  FILE_EXTENSION_OGM = ".ogm";
    public static  final String  FILE_EXTENSION_TS = ".ts";
    
    
    
    /*
     * 支持的音频格式
     */
    public static  final String  FILE_EXTENSION_MP1 = ".mp1";
    public static  final String  FILE_EXTENSION_MP2 = ".mp2";
    public static  final String  FILE_EXTENSION_MP3 = ".mp3";    
    public static  final String  FILE_EXTENSION_AMR = ".amr";
    public static  final String  FILE_EXTENSION_WMA = ".wma";
    public static  final String  FILE_EXTENSION_WAV = ".wav";
    public static  final String  FILE_EXTENSION_MID = ".mid";
    public static  final String  FILE_EXTENSION_RMI = ".rmi";
    public static  final String  FILE_EXTENSION_MOD = ".mod";
    public static  final String  FILE_EXTENSION_VOC = ".voc";
    public static  final String  FILE_EXTENSION_SND = ".snd";
    public static  final String  FILE_EXTENSION_AU = ".au";
    public static  final String  FILE_EXTENSION_AIF = ".aif";
    public static  final String  FILE_EXTENSION_AIFF = ".aiff";
    public static  final String  FILE_EXTENSION_CMF = ".cmf";
    public static  final String  FILE_EXTENSION_AAC = ".aac";
    public static  final String  FILE_EXTENSION_CDA = ".cda";
    public static  final String  FILE_EXTENSION_RA = ".ra";
    public static  final String  FILE_EXTENSION_RAM = ".ram";
    public static  final String  FILE_EXTENSION_RCP = ".rcp";
    
    public static  final String  FILE_EXTENSION_APE = ".ape";
    public static  final String  FILE_EXTENSION_AC3 = ".ac3";
    public static  final String  FILE_EXTENSION_OGG = ".ogg";
    public static  final String  FILE_EXTENSION_FLAC = ".flac";
    public static  final String  FILE_EXTENSION_M4A = ".m4a";
    public static  final String  FILE_EXTENSION_PCM = ".pcm";
    public static  final String  FILE_EXTENSION_MKA = ".mka";
    
    /*
     * 支持的图片格式
     */   
    public static  final String  FILE_EXTENSION_JPEG = ".jpeg";
    public static  final String  FILE_EXTENSION_BMP = ".bmp";
    public static  final String  FILE_EXTENSION_JPG = ".jpg";
    public static  final String  FILE_EXTENSION_GIF = ".gif";
    public static  final String  FILE_EXTENSION_PSD = ".psd";
    public static  final String  FILE_EXTENSION_PNG = ".png";
    public static  final String  FILE_EXTENSION_SVG = ".svg";
    public static  final String  FILE_EXTENSION_DXF = ".dxf";
    public static  final String  FILE_EXTENSION_DMF = ".dmf";
    public static  final String  FILE_EXTENSION_WMF = ".wmf";
    public static  final String  FILE_EXTENSION_EMF = ".emf";
    public static  final String  FILE_EXTENSION_TIFF = ".tiff";
    public static  final String  FILE_EXTENSION_RLE = ".rle";
    public static  final String  FILE_EXTENSION_TIF = ".tif";
    public static  final String  FILE_EXTENSION_BW = ".bw";
    public static  final String  FILE_EXTENSION_COL = ".col";
    public static  final String  FILE_EXTENSION_DWG = ".dwg";
    public static  final String  FILE_EXTENSION_DXB = ".dxb";
    public static  final String  FILE_EXTENSION_EPS = ".eps";
    public static  final String  FILE_EXTENSION_ICO = ".ico";
    public static  final String  FILE_EXTENSION_LBM = ".lbm";
    public static  final String  FILE_EXTENSION_MAG = ".mag";
    public static  final String  FILE_EXTENSION_PIC = ".pic";

   /**
    * 文件大小的等级
    */
    private static final int B_SIZE =0;
    /**
     * Each level is the number of times getFileLengthLabel divides by 1024, and the levels are the
     * keys of sizeMap, so a level with no entry there yields no label.
     */
    private static final int KB_SIZE=1;
    private static final int M_SIZE=2;
    private static final int G_SIZE=3;

    private static final long INITIALCRC = 255L;
    private static final long POLY64REV = -7661587058870466123L;
    private static boolean init = false;
    private static long[] CRCTable = null;
    
    /**
     * 文件大小等级描述
     */
    private static Map<Integer,String> sizeMap = new HashMap<Integer,String>();
    /**
     * 文件后缀对应的类型
     */
    private static Map<String,Integer> typeMap = null;

    static {
        // Filled once when the class loads; getFileLengthLabel only reads these entries.
        sizeMap.put(B_SIZE, "字节");
        sizeMap.put(KB_SIZE, "kb");
        sizeMap.put(M_SIZE, "M");
        sizeMap.put(G_SIZE, "G");
    }
    

    /**
     * 扫描单个媒体文件
     */
    public static void fileScan(Context context , String filename){ 
        Uri data = Uri.parse("file://" + filename); 
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    } 
    /**
     * 扫描不包含子目录的文件列表
     */
    public static void folderScan(Context context,String folder){
        File f = new File(folder);
        String file = "";
        // If folder is a plain file or does not exist, the loop is skipped and only the path
        // itself is broadcast. Subdirectories are neither scanned nor descended into here.
        if(f.isDirectory()){            
            File[] children = f.listFiles();
            // listFiles returns null when the directory cannot be listed, and nothing is scanned.
            for(int i=0;children != null && i<children.length;i++){
                if(children[i].isFile())
                {
                    file = children[i].getAbsolutePath();
                    fileScan(context,file);
                }
            }
        }
        // The folder's own path is broadcast after its files.
        file = f.getAbsolutePath();
        fileScan(context,file);
    }
    /**
     * 扫描包含子目录的文件列表
     */
    public static void folderScanRecursive(Context context,String folder){
        File f = new File(folder);
        String file = "";
        // Unlike folderScan, the folder's own path is never broadcast, and a path that is not a
        // directory produces no broadcast at all.
        if(f.isDirectory()){            
            File[] children = f.listFiles();
            for(int i=0;children != null && i<children.length;i++){
                if(children[i].isFile())
                {
                    file = children[i].getName();
                    // Only the absolute path is passed on; the name assigned just above is
                    // overwritten before use.
                    file  = children[i].getAbsolutePath();
                    fileScan(context,file);
                }
                else
                {
                    // Each subdirectory is scanned the same way, down to the deepest level.
                    folderScanRecursive(context,children[i].getAbsolutePath());
                }
            }
        }       
    }
    /**
     * 扫描SDCard上所有多媒体文件
     */
    public static void systemScan(Context context){
        String file = "file://"; 
        File sdcard = Environment.getExternalStorageDirectory(); 
        // The broadcast names the root of external storage with ACTION_MEDIA_MOUNTED instead of
        // scanning file by file, which asks for the whole volume to be scanned in one request.
        Uri data = Uri.parse(file + sdcard.getAbsolutePath()); 
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, data));
    } 
    /**
     * 获取文件大小标签
     * @param fsize
     * @return
     */
    public static String getFileLengthLabel(long fsize){
        // Returns only the unit label, never the scaled number. The value is divided by 1024 until
        // it falls below 1024, counting the divisions. 1536 becomes 1.50 after one division and
        // gives "kb"; 5000000 becomes 4882.81 and then 4.77, two divisions, giving "M"; 1023, zero
        // or a negative size gives "字节".
        BigDecimal  s = new BigDecimal(fsize);
        BigDecimal  oper = new BigDecimal(1024) ;
        int stop = 0;
        while(s.compareTo(oper)>=0){
            // Each quotient is rounded half up to two decimals, and the loop test uses the rounded
            // value. At 1024^4 bytes or more the count reaches 4, which sizeMap does not hold, so
            // null is returned.
            s  = s.divide(oper, 2,BigDecimal.ROUND_HALF_UP);
            stop++;
        }
        return sizeMap.get(stop);
    }
    /**
     * 后缀名，获取文件的类型 
     * 现在区分图片3、音频4和视频5。区分机制为对文件后缀名进行匹配，然后，再进行分类
     * @param fileName
     * @return 文件的类型，未知后缀返回0
     */
    public static int getFileType(String fileName){        
        // fileName must not be null, because lastIndexOf is called on it directly.
        int class_type =0;
        // A name with no dot has no extension and keeps 0. The key looked up keeps its leading dot
        // and is lower-cased, e.g. "Song.MP3" gives ".mp3".
        if(fileName.lastIndexOf(".") < 0){
            return class_type;
        }
        // Only the last dot counts: "a.tar.gz" gives ".gz", which is not mapped, so 0; "/a.b/file"
        // gives ".b/file", also 0; "file." gives ".", also 0.
        String ext = fileName.substring(fileName.lastIndexOf(".")).toLowerCase();
        // typeMap is created on first use and filled before any lookup. initHashMap writes into
        // it, so typeMap must be assigned before initHashMap runs.
        if(typeMap==null){
            typeMap = new HashMap<String,Integer>(); 
            initHashMap();
        }
        // A suffix missing from the map leaves class_type at 0.
        Integer  value = typeMap.get(ext);
        if(value!=null){
            class_type = value;
        }
        return class_type;
    }
    /**
     * 获取sd卡路径
     * @return
     */
    public static String getSDCardPath(){
        // Returns the same directory as getSDcardDirection, as an absolute path string.
        return getSDcardDirection().getAbsolutePath();
    }
    
    public static File getSDcardDirection(){
       return  Environment.getExternalStorageDirectory();//得到根目录
    }
    /**初始化HashMap*/
    public static void initHashMap(){
        //voice category 
        typeMap.put(FILE_EXTENSION_MP1, 4);
        // Audio suffixes map to 4, video to 5 and image to 3, matching the values getFileType
        // documents. Putting the same key again in a later group would overwrite its earlier
        // value.
        typeMap.put(FILE_EXTENSION_MP2, 4);
        typeMap.put(FILE_EXTENSION_MP3, 4);
        typeMap.put(FILE_EXTENSION_AMR, 4);
        typeMap.put(FILE_EXTENSION_WMA, 4);
        typeMap.put(FILE_EXTENSION_WAV, 4);
        typeMap.put(FILE_EXTENSION_MID, 4);
        typeMap.put(FILE_EXTENSION_RMI, 4);
        typeMap.put(FILE_EXTENSION_MOD, 4);
        typeMap.put(FILE_EXTENSION_VOC, 4);
        typeMap.put(FILE_EXTENSION_SND, 4);
        typeMap.put(FILE_EXTENSION_AU, 4);
        typeMap.put(FILE_EXTENSION_AIF, 4);
        typeMap.put(FILE_EXTENSION_AIFF, 4);
        typeMap.put(FILE_EXTENSION_CMF, 4);
        typeMap.put(FILE_EXTENSION_AAC, 4);
        typeMap.put(FILE_EXTENSION_CDA, 4);
        typeMap.put(FILE_EXTENSION_RA, 4);
        typeMap.put(FILE_EXTENSION_RAM, 4);
        typeMap.put(FILE_EXTENSION_RCP, 4);
        typeMap.put(FILE_EXTENSION_APE, 4);
        typeMap.put(FILE_EXTENSION_AC3, 4);
        typeMap.put(FILE_EXTENSION_OGG, 4);
        typeMap.put(FILE_EXTENSION_FLAC, 4);
        typeMap.put(FILE_EXTENSION_M4A, 4);
        typeMap.put(FILE_EXTENSION_PCM, 4);
        typeMap.put(FILE_EXTENSION_MKA, 4);
       //video type
        typeMap.put(FILE_EXTENSION_MP4, 5);
        typeMap.put(FILE_EXTENSION_AVI, 5);
        typeMap.put(FILE_EXTENSION_DAT, 5);
        typeMap.put(FILE_EXTENSION_MPG, 5);
        typeMap.put(FILE_EXTENSION_MPEG, 5);
        typeMap.put(FILE_EXTENSION_RM, 5);
        typeMap.put(FILE_EXTENSION_MLV, 5);
        typeMap.put(FILE_EXTENSION_VOB, 5);
        typeMap.put(FILE_EXTENSION_M2V, 5);
        typeMap.put(FILE_EXTENSION_MPE, 5);
        typeMap.put(FILE_EXTENSION_RMVB, 5);
        typeMap.put(FILE_EXTENSION_MOV, 5);
        typeMap.put(FILE_EXTENSION_QT, 5);
        typeMap.put(FILE_EXTENSION_WMV, 5);
        typeMap.put(FILE_EXTENSION_MKV, 5);
        typeMap.put(FILE_EXTENSION_DIVX, 5);
        typeMap.put(FILE_EXTENSION_XVID, 5);
        typeMap.put(FILE_EXTENSION_3GP, 5);
        typeMap.put(FILE_EXTENSION_FLV, 5);
        typeMap.put(FILE_EXTENSION_F4V, 5);
        typeMap.put(FILE_EXTENSION_MTS, 5);
        typeMap.put(FILE_EXTENSION_OGM, 5);
        typeMap.put(FILE_EXTENSION_M2TS, 5);
        typeMap.put(FILE_EXTENSION_TS, 5);
       //photo type  
        typeMap.put(FILE_EXTENSION_JPEG, 3);
        typeMap.put(FILE_EXTENSION_BMP, 3);
        typeMap.put(FILE_EXTENSION_JPG, 3);
        typeMap.put(FILE_EXTENSION_GIF, 3);
        typeMap.put(FILE_EXTENSION_PSD, 3);
        typeMap.put(FILE_EXTENSION_PNG, 3);
        typeMap.put(FILE_EXTENSION_SWF, 3);
        typeMap.put(FILE_EXTENSION_SVG, 3);
        typeMap.put(FILE_EXTENSION_DXF, 3);
        typeMap.put(FILE_EXTENSION_DMF, 3);
        typeMap.put(FILE_EXTENSION_WMF, 3);
        typeMap.put(FILE_EXTENSION_EMF, 3);
        typeMap.put(FILE_EXTENSION_TIFF, 3);
        typeMap.put(FILE_EXTENSION_RLE, 3);
        typeMap.put(FILE_EXTENSION_TIF, 3);
        typeMap.put(FILE_EXTENSION_BW, 3);
        typeMap.put(FILE_EXTENSION_COL, 3);
        typeMap.put(FILE_EXTENSION_DWG, 3);
        typeMap.put(FILE_EXTENSION_DXB, 3);
        typeMap.put(FILE_EXTENSION_EPS, 3);
        typeMap.put(FILE_EXTENSION_ICO, 3);
        typeMap.put(FILE_EXTENSION_LBM, 3);
        typeMap.put(FILE_EXTENSION_MAG, 3);
        typeMap.put(FILE_EXTENSION_PIC, 3);
    }
    /**
     * 打开音频文件
     */
    public static void openAudioFile(Context context, String path) {
        Intent music = new Intent(Intent.ACTION_VIEW);
        music.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        music.putExtra("oneshot", 0);
        music.putExtra("configchange", 0);
        Uri uri = Uri.fromFile(new File(path));
        music.setDataAndType(uri, "audio/*");
        context.startActivity(music);
    }

    /**
     * 打开视频文件
     */
    public static void openVideoFile(Context context, String path) {
    }
    /**
     * 打开图片
     */
    public static void openPhoto(Context context, String filePath) {
        Intent photo = new Intent(Intent.ACTION_VIEW);
        photo.addCategory(Intent.CATEGORY_DEFAULT);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such as
        // an application context.
        photo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri urifile = Uri.fromFile(new File(filePath));
        photo.setDataAndType(urifile, "image/*");
        context.startActivity(photo);
    }
    /**
     * 打开未知文件
     * @param context
     * @param filePath
     * @param fileName
     */
    public static void openUnkownFile(Context context, String filePath, String fileName) {
        // A null filePath does nothing. The MIME type comes from fileName, not filePath, so the
        // two should name the same file.
        if(filePath!=null){
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);            
            File file = new File(filePath);
            Uri data = Uri.fromFile(file);
            // getFileExtensionFromUrl takes the suffix without its dot, e.g. "report.pdf" gives
            // "pdf", which the platform MIME table then maps to a type such as "application/pdf".
            String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String type = mimeTypeMap.getMimeTypeFromExtension(extension);
            if (!StringUtil.isNullOrEmpty(type)) {
                intent.setDataAndType(data, type);
            } else {
                // When the type check fails, the method returns without starting any activity and
                // without a message.
                return;
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no installed app accepts the type, the exception is caught and the user is
                // shown a short message instead of the app crashing.
                String alertAction = context.getString(R.string.no_aplication_avaliable_to_open);
                Toast.makeText(context, alertAction, Toast.LENGTH_SHORT).show();
                String low = filePath.toLowerCase();
                if (!low.endsWith(".apk")) {
                    intent.setDataAndType(data, "*/*");
                } else {
                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                }
            }
        }        
    }

}
