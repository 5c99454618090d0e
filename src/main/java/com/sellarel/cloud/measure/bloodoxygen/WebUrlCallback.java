/*
 * Receives the upload result chained from ContactCheckCallback and, while the fragment's activity
 * is alive and not finishing, opens the returned address in the web view container.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.mcloud.base.task.TaskCallback;

class WebUrlCallback
  implements TaskCallback
{
  final ContactCheckCallback owner;
  
  WebUrlCallback(ContactCheckCallback callback)
  {
    owner = callback;
  }
  
  @Override
  public void onTaskEvent(int type, Object result)
  {
    if ((owner.owner.getActivity() != null) && (!owner.owner.getActivity().isFinishing()))
    {
      switch (type)
      {
      case 0: 
        // A success with a null result opens nothing; otherwise the URL and a knowledge title are
        // stored before launching.
        if (result != null) {
          TemporaryData.save("webview_url", result);
          TemporaryData.save("webview_title", owner.owner.getResources().getString(R.string.bloodoxygen_knowledge_title));
          
          ActivityWebViewContainer.launch(owner.owner.getActivity());
        }
        break;
      default: 
        // Any other type shows an error with code 13, the same code that ErrorDialogCallback
        // passes.
        ErrorDialogManager.showError(owner.owner.getActivity(), 13, type);
        break;
      }
    }
  }
}
