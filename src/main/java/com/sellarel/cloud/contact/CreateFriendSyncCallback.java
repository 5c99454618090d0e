/*
 * Handles the result of the add-friend request made in ActivityCreateFriend. Code 0 carries the
 * created contact: its action flag picks the next screen, the contact list is told to refresh, and
 * the create screen closes. Codes 41000 and 41002 show a toast and leave the screen open for
 * another try. Every other code goes to the shared error dialog.
 */
package com.sellarel.cloud.contact;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * Result handler for syncContactPerson from sendRequest.
 */
class CreateFriendSyncCallback implements TaskCallback {
   final ActivityCreateFriend outer;

   CreateFriendSyncCallback(ActivityCreateFriend activity) {
      this.outer = activity;
   }

   @Override
   public void onTaskEvent(int taskCode, Object result) {
      switch(taskCode) {
      case 0:
         // This cast relies on a success result always carrying a ContactPerson.
         ContactPerson contact = (ContactPerson) result;
         Logger.trace("nora", contact.getDisplayName() + ": actionTag:" + contact.getActionFlag());
         int actionType;
         // A missing action flag is treated as 1000, so it takes the normal path.
         if(contact.getActionFlag() == null) {
            actionType = 1000;
         } else {
            actionType = contact.getActionFlag().intValue();
         }

         // Flag 1500 opens the apply-detail screen. Every other value opens the profile-completion
         // screen.
         if(actionType == 1500) {
            Logger.trace("nora", contact.getDisplayName() + ": ACTION_APPLY");
            // The apply-detail screen is opened without the success toast that the other branch
            // shows.
            ActivityApplyFriendDetail.launch(this.outer, contact);
         } else {
            Logger.trace("nora", contact.getDisplayName() + ": ACTION_NORMAL");
            ToastUtils.show(this.outer.getApplicationContext(), this.outer.getString(R.string.protocol_1000_ok));
            ActivityPerfectFriendProfile.start(this.outer, contact);
         }

         // 刷新联系人列表
         PropertyCenter.getInstance().firePropertyChange("property_cp_list", null, null);
         // Finishing removes the create form, so going back from the next screen does not return
         // to it.
         this.outer.finish();
         return;
      // The error codes return without finishing, which keeps the user's input on screen.
      case 41000:
         ToastUtils.show(this.outer.getApplicationContext(), this.outer.getString(R.string.protocol_1000_error_0));
         return;
      case 41002:
         // The message is formatted with the phone number currently held by the activity.
         ToastUtils.show(this.outer.getApplicationContext(),
               String.format(this.outer.getString(R.string.protocol_1000_error_2), this.outer.phone));
         return;
      default:
         // Unlisted codes go to the error dialog with the raw task code.
         ErrorDialogManager.showError(this.outer.getApplicationContext(), 16, taskCode);
      }
   }
}
