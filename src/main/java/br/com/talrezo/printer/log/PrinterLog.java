/*
 * Collects the printer log files whose last-modified day falls within a date range into one zip
 * archive in the app's private storage. The public logDate delegates to getArquivosLog. That
 * method parses both bounds as dd/MM/yyyy and scans the LOG_PRINTER folder on external storage. It
 * copies each file dated within the range into log.zip. The caller gets that archive, or null when
 * nothing matched, the folder can't be listed, or a parse or file operation fails.
 */
package br.com.talrezo.printer.log;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PrinterLog {

    /**
     * Used both to open log.zip for writing and to build the returned File in the app's files
     * directory.
     */
    private Context context;

    public PrinterLog(Context context) {
        this.context = context;
    }

    public File logDate(String initialDate, String finalDate) {
        return getArquivosLog(initialDate, finalDate);
    }

    private File getArquivosLog(String dtIni, String dtFin) {

        try {
            boolean matched = false;

            SimpleDateFormat form = new SimpleDateFormat("dd/MM/yyyy");

            Date ini = form.parse(dtIni);
            Date fin = form.parse(dtFin);

            // Formatting the parsed dates back gives normalized day strings in the same form each
            // file's date takes below, so the equality checks can treat the boundary days as
            // inside the range.
            String dtIniString = form.format(ini);
            String dtFinString = form.format(fin);

            String path = Environment.getExternalStorageDirectory() + File.separator + "LOG_PRINTER" + File.separator;

            File directory = new File(path);

            File[] files = directory.listFiles();
            if (files == null) {
                return null;
            }

            Date dt = null;

            FileOutputStream fileOutputStream = context.openFileOutput("log.zip", Context.MODE_PRIVATE);
            ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);

            for (int i = 0; i < files.length; i++) {

                dt = new Date(files[i].lastModified());
                String auxDtm = form.format(dt);
                // Formatting then parsing drops the time of day, so a file changed at 14:30
                // becomes midnight of that day, the same time of day that ini and fin hold. The
                // strict before/after tests plus the string equality checks therefore make both
                // bounds inclusive.
                Date dttm = form.parse(auxDtm);

                if (ini.before(dttm) || auxDtm.equals(dtIniString)) {
                    if (fin.after(dttm) || auxDtm.equals(dtFinString)) {

                        matched = true;

                        byte[] buffer = new byte[1024];
                        FileInputStream fileInputStream = new FileInputStream(files[i]);
                        ZipEntry zipEntry = new ZipEntry(files[i].getName());
                        zipOutputStream.putNextEntry(zipEntry);

                        int len;
                        while ((len = fileInputStream.read(buffer)) > 0) {
                            zipOutputStream.write(buffer, 0, len);
                        }

                        zipOutputStream.closeEntry();
                        fileInputStream.close();

                    }
                }

            }

            zipOutputStream.close();

            if (matched) {
                return new File(context.getFilesDir().getPath(), "log.zip");
            } else {
                return null;
            }
        } catch (ParseException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
