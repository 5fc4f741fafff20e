/*
 * Copies an asset image to external storage and returns its path, creating the target directory
 * and a .nomedia marker as needed. The copy is compared with the asset only on the first call in a
 * process; after that, an existing file is returned as is. Failures are printed, and the method
 * then returns null.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PromptImageCache {
	
	public static void ensureDir(File dir) throws IOException {
		if (!dir.exists()) {
			dir.mkdirs();
        } else if (dir.isFile()) {
        	// A plain file standing at this path is removed so a directory can take its place.
        	dir.delete();
			dir.mkdirs();
		}
		// The empty .nomedia file keeps Android's media scanner from indexing the cached images.
		File nomedia = new File(dir, ".nomedia");
		if (!nomedia.exists()) {
			nomedia.createNewFile();
		}
	}

	private static void ensureImageDir() throws IOException {
		File sdcard = Environment.getExternalStorageDirectory();
		File dir = new File(sdcard, "fruitslice/promptImgs/");
		ensureDir(dir);
	}
	
    static void closeQuietly(Closeable closeable) {
        try {
        	if (closeable != null)
        		closeable.close();
        } catch (IOException ignore) {
        }
    }
    
    private static boolean assetCopied;

    public static String getPromptImagePath(Context context, String assetFile) {
        File loadFile = null;
        InputStream is = null;
        OutputStream bufferOS = null;
        try {
	    // The file name depends only on the package name, so every assetFile is written to the
	    // same file.
	    loadFile = new File(Environment.getExternalStorageDirectory(), "fruitslice/promptImgs/" + context.getPackageName() + ".jpg");

	    if (assetCopied && loadFile.exists())
	        return loadFile.getAbsolutePath();
	    
	    // Set before any copy happens, so even if this attempt fails, later calls skip the check
	    // and return whatever file exists.
	    assetCopied = true;
	    
            is = context.getResources().getAssets().open(assetFile);
            // 크기(available)만 비교하여 같으면 기존 파일을 그대로 사용함
            if (loadFile.exists()) {
                // available() only estimates the readable bytes, so equal counts are taken to mean
                // the same image without reading the contents.
                int promptSize = is.available();
                InputStream fis = new FileInputStream(loadFile);
                int imageSize = fis.available();
    			closeQuietly(fis);
                if (promptSize == imageSize) {
                	closeQuietly(is);
                	return loadFile.getAbsolutePath();
                } else
                	loadFile.delete();
            }
            if (!loadFile.exists()) {
				ensureImageDir();
				byte [] buffer = new byte[4096];
				int readcount;
				InputStream bufferIS = new BufferedInputStream(is, 8192);
				bufferOS = new BufferedOutputStream(new FileOutputStream(loadFile), 8192);
				while ((readcount = bufferIS.read(buffer)) != -1) {
					bufferOS.write(buffer, 0, readcount);
				}
				bufferOS.flush();
				closeQuietly(bufferIS);
				closeQuietly(bufferOS);
            }
        	return loadFile.getAbsolutePath();
	} catch (IOException e) {
	    e.printStackTrace();
	} finally {
	    closeQuietly(is);
	    closeQuietly(bufferOS);
	}

	return null;
    }
}
