/*
 * Runnable that tells each provider class in the controller's mProviderList that a record of a
 * given type and id is done. It does this by calling that class's static
 * delGeguaRecordComplete(int, int) through reflection.
 */
package com.sellarel.cloud.measure;

import java.lang.reflect.Method;

public class RecordCompleteNotifier implements Runnable {
    final GeguaDataController controller;
    private int recordType;
    private int recordId;


    public RecordCompleteNotifier(GeguaDataController controller,int type, int id) {
        this.controller = controller;
        this.recordType = type;
        this.recordId = id;
    }

    @Override
    public void run() {
        // A failure for one class is printed, and the loop goes on to the next class.
        for (Class<?> audio : controller.mProviderList) {
            notifyProvider(audio, recordType, recordId);
        }
    }

    private void notifyProvider(Class<?> clazz, int recordType, int recordId) {
        try {
            // getDeclaredMethod finds only a method declared on the class itself, not an inherited
            // one. A class without it throws NoSuchMethodException, which the outer catch prints.
            // Invoking with a null target works only for a static method.
            final Method delGeguaRecordComplete = clazz.getDeclaredMethod("delGeguaRecordComplete", int.class, int.class);
            try {
                delGeguaRecordComplete.invoke(null, recordType, recordId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
