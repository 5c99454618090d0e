/*
 * Writes a text dump of blood-oxygen records to aProfile/tmp.txt on external storage, and runs on
 * its own thread. run builds the whole text in memory first, then creates the folder if it is
 * missing and writes the text in one buffered write.
 */
package com.sellarel.cloud.base;

import android.os.Environment;

import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

final class BloodOxygenExportTask implements Runnable {
    /**
     * Untyped list. run casts each element to BloodOxygen, so an element of any other type throws
     * ClassCastException.
     */
    private final List bloodOxygens;

    BloodOxygenExportTask(List bloodOxygens) {
        this.bloodOxygens = bloodOxygens;
    }

    @Override
    public void run() {

        final StringBuffer sb = new StringBuffer("res:");
        // Output always starts with res:, so a null or empty list yields res:no data.
        if (bloodOxygens == null || bloodOxygens.size() == 0) {
            sb.append("no data");
        } else {
            for (int i = 0; i < bloodOxygens.size(); i++) {
                BloodOxygen bloodOxygen = (BloodOxygen) bloodOxygens.get(i);
                ContactPerson contactPerson = bloodOxygen.getBelongContactPerson();
                sb.append("item>>> id:" + bloodOxygen.getId() + ",measureID:" +
                        bloodOxygen.getMeasureUID() +
                        "");
                // Without a contact person, only the record's id and measure id are written before
                // the blank-line separator.
                if (contactPerson != null) {
                    sb.append("item contact>>> id:" + contactPerson.getId() + "," + contactPerson.getContactPersonID() + ",name:" +
                            contactPerson.getDisplayName());
                }

                sb.append("\n\n");
            }
        }


        String filePath = Environment.getExternalStorageDirectory() + "/aProfile";
        try {

            File fp = new File(filePath);
            if (!fp.exists()) {
                fp.mkdirs();
            }
            // FileOutputStream truncates an existing tmp.txt, so each export replaces the previous
            // one.
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(filePath + "/tmp.txt"));
            // The stream is closed even when write throws; any IOException is printed and not
            // rethrown.
            try {
                byte[] bb = sb.toString().getBytes();
                bufferedOutputStream.write(bb);
            } finally {
                bufferedOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
