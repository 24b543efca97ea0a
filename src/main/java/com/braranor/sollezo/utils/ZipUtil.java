/*
 * Streams entries one by one from a ZipInputStream. Directory entries become folders, file entries
 * are copied through a 1 KB buffer, and every target path is first checked by resolveEntry against
 * the output folder's canonical path.
 */
package com.braranor.sollezo.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts the entries of a zip file into an output folder, optionally
 * renaming each file entry through a {@link ZipEntryNamer}.
 */
public class ZipUtil
{

    public ZipUtil()
    {
    }

    /**
     * Throws IOException on a read or write failure, or when an entry resolves outside
     * OUTPUT_FOLDER; entries handled before that stay on disk.
     */
    public static void unZipFolder(final String inputZip,
                                   final String OUTPUT_FOLDER, final ZipEntryNamer namer) throws IOException
    {
        Log.v("XZip", "UnZipFolder(String, String)");
        int BUFFER = 1024;

        String zipFile = inputZip;

        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        ZipEntry ze = null;
        while ((ze = zis.getNextEntry()) != null)
        {
            String fileName = ze.getName();
            File newFile = null;
            if (ze.isDirectory())
            {
                // Drops the trailing slash that zip directory names carry; the namer is not
                // applied to directories.
                String folderName = fileName.substring(0,
                        fileName.length() - 1);
                newFile = resolveEntry(OUTPUT_FOLDER, folderName);
                newFile.mkdirs();
            }
            else
            {
                if (namer != null)
                {
                    // Renaming happens before resolveEntry, so the mapped name is the one checked
                    // and written.
                    fileName = namer.mapEntryName(fileName);
                }

                newFile = resolveEntry(OUTPUT_FOLDER, fileName);
                // Parent folders are not created here, so they must come from earlier directory
                // entries.
                newFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(newFile);

                int len = 0;
                byte buffer[] = new byte[BUFFER];
                // zis.read returns -1 at the end of the current entry, not at the end of the
                // archive.
                while ((len = zis.read(buffer)) != -1)
                {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }

                fos.close();
            }
        }

        zis.close();
    }

    /**
     * Canonical paths resolve .. segments and links, so an entry such as ../x ends outside the
     * base and throws. The base itself, or anything under the base plus a separator, is accepted.
     */
    private static File resolveEntry(String outputFolder, String entryName) throws IOException
    {
        String basePath = new File(outputFolder + File.separator).getCanonicalPath();
        File target = new File(outputFolder + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        // Appending the separator keeps a sibling such as out2 from matching a base of out.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix))
        {
            throw new IOException("Zip entry is outside of the output folder: " + entryName);
        }
        return target;
    }

    @Override
    public void finalize()
    {
    }

    public interface ZipEntryNamer
    {
        public String mapEntryName(String oldName);
    }

}
