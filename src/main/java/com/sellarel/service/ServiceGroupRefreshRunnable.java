/*
 * Writes the current time text from formatLastUpdated into the group list's loading header; the
 * refresh listener posts it to the list view.
 */
package com.sellarel.service;

class ServiceGroupRefreshRunnable implements Runnable {
    final ServiceGroupRefreshListener listener;

    ServiceGroupRefreshRunnable(ServiceGroupRefreshListener listener) {

        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.binding.recyclerView.getLoadingLayoutProxy().setLastUpdatedLabel(listener.fragment.formatLastUpdated());
    }
}
