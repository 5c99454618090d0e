/*
 * Writes the current time text from formatLastUpdated into the detail list's loading header; the
 * refresh listener posts it to the list view.
 */
package com.sellarel.service;

class MessageDetailRefreshRunnable implements Runnable {
    final MessageDetailRefreshListener listener;

    MessageDetailRefreshRunnable(MessageDetailRefreshListener listener) {

        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.binding.recyclerView.getLoadingLayoutProxy().setLastUpdatedLabel(listener.fragment.formatLastUpdated());
    }
}
