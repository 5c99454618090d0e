/*
 * Binds an antenatal detail screen to one Notice record, a HomeItemActionListener and a tool-bar
 * view listener. The record's text fields fill five TextViews. The handler becomes the included
 * tool bar's event listener and receives clicks from two text views together with the current
 * record. Nothing is observed: there are zero observed-field slots and onFieldChange always
 * returns false. A change inside the Notice therefore shows only after setRecord is called again.
 * Setters mark dirtyFlags bits, and executeBindings consumes them and then runs the tool bar's
 * bindings.
 */
package com.sellarel.pregnancy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.home.model.Notice;
import com.sellarel.cloud.home.viewmodel.HomeItemActionListener;
import com.sellarel.framework.binding.NormalToolBarBinding;
import com.sellarel.framework.view.NormalToolBarViewListener;

public class FragmentHomeToolAntenatalDetailBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final IncludedLayouts INCLUDES;
    private static final SparseIntArray VIEW_IDS;
    public final ImageView deleteImage;
    public final ImageView editImage;
    public final ImageView recordImage;
    public final ImageView shareImage;
    private final View.OnClickListener itemClickListener;
    private final View.OnClickListener itemLongClickListener;
    public final RelativeLayout actionLayout;
    private final TextView contentText;
    public final TextView dateText;
    private final TextView importantText;
    public final RelativeLayout itemLayout;
    public final TextView noteText;
    private final TextView pointText;
    public final TextView weekText;
    private final TextView clickTarget;
    private final CoordinatorLayout coordinatorLayout;
    /**
     * Bit 1 is detailHandler, 2 is record, 4 is toolBarListener and 8 is full refresh;
     * executeBindings reads them through masks 9, 10, 12 and 8.
     */
    private long dirtyFlags;
    private HomeItemActionListener detailHandler;
    private Notice record;
    private final TextView longClickTarget;
    private final NormalToolBarBinding toolBarBinding;
    private NormalToolBarViewListener toolBarListener;

    public FragmentHomeToolAntenatalDetailBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed-field slots, matching onFieldChange, which never reports a change.
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // Sixteen slots. Slots 9 to 15 are views found only by id through VIEW_IDS, such as the
        // images, the two RelativeLayouts and dateText; they receive no values here.
        Object[] bindings = mapBindings(bindingComponent, root, 16, INCLUDES, VIEW_IDS);
        this.recordImage = (ImageView) bindings[9];
        this.editImage = (ImageView) bindings[11];
        this.deleteImage = (ImageView) bindings[13];
        this.shareImage = (ImageView) bindings[15];
        this.itemLayout = (RelativeLayout) bindings[12];
        this.toolBarBinding = (NormalToolBarBinding) bindings[8];
        setContainedBinding(this.toolBarBinding);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.pointText = (TextView) bindings[3];
        this.pointText.setTag(null);
        this.contentText = (TextView) bindings[4];
        this.contentText.setTag(null);
        this.importantText = (TextView) bindings[5];
        this.importantText.setTag(null);
        this.clickTarget = (TextView) bindings[6];
        this.clickTarget.setTag(null);
        this.longClickTarget = (TextView) bindings[7];
        this.longClickTarget.setTag(null);
        this.actionLayout = (RelativeLayout) bindings[14];
        this.dateText = (TextView) bindings[10];
        this.weekText = (TextView) bindings[1];
        this.weekText.setTag(null);
        this.noteText = (TextView) bindings[2];
        this.noteText.setTag(null);
        setRootTag(root);
        // sourceId 2 goes to longClickTarget and 1 to clickTarget, matching the cases in
        // _internalCallbackOnClick.
        this.itemLongClickListener = new OnClickListener(this, 2);
        this.itemClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    static {
        INCLUDES = new IncludedLayouts(16);
        INCLUDES.setIncludes(0, new String[]{"layout_normal_binding_tool_bar"}, new int[]{8}, new int[]{R.layout.layout_normal_binding_tool_bar});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.record_image, 9);
        VIEW_IDS.put(R.id.date_text, 10);
        VIEW_IDS.put(R.id.edit_image, 11);
        VIEW_IDS.put(R.id.item_layout, 12);
        VIEW_IDS.put(R.id.delete_image, 13);
        VIEW_IDS.put(R.id.action_layout_50f, 14);
        VIEW_IDS.put(R.id.share_image, 15);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        HomeItemActionListener detailhandler;
        Notice record;
        boolean noHandler;
        switch (sourceId) {
            case 1:
                detailhandler = this.detailHandler;
                record = this.record;
                noHandler = detailhandler == null;
                if (!noHandler) {
                    detailhandler.onItemClick(view, record);
                    return;
                }
                return;
            case 2:
                detailhandler = this.detailHandler;
                record = this.record;
                noHandler = detailhandler == null;
                if (!noHandler) {
                    detailhandler.onItemLongClick(view, record);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public static FragmentHomeToolAntenatalDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_home_tool_antenatal_detail_0".equals(view.getTag())) {
            return new FragmentHomeToolAntenatalDetailBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        String mAntenatalDetailPoint = null;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String recordNote;
        String recordWeek;
        String recordContent;
        String recordDate;
        String recordImportant;
        HomeItemActionListener detailhandler = this.detailHandler;
        Notice record = this.record;
        NormalToolBarViewListener toolBarListener = this.toolBarListener;
        // Mask 10 is 8+2. The local names do not match the views they feed, so follow the
        // assignments: pointText gets getPoint, contentText gets getContent, importantText gets
        // getImportant, weekText gets getDate and noteText gets getTip.
        if ((dirtyFlags & 10) != 0) {
            if (record != null) {
                mAntenatalDetailPoint = record.getPoint();
                recordNote = record.getDate();
                recordWeek = record.getTip();
                recordContent = record.getContent();
                recordDate = record.getImportant();
                recordImportant = mAntenatalDetailPoint;
            } else {
                // With a null record, all five values stay null and are applied to the TextViews
                // as null.
                recordNote = null;
                recordWeek = null;
                recordContent = null;
                recordDate = null;
                recordImportant = null;
            }
        } else {
            recordNote = null;
            recordWeek = null;
            recordContent = null;
            recordDate = null;
            recordImportant = null;
        }
        if ((dirtyFlags & 9) != 0) {
            // Mask 9 is 8+1: the item handler also serves as the tool bar's event listener.
            this.toolBarBinding.setEventListener(detailhandler);
        }
        if ((dirtyFlags & 12) != 0) {
            // Mask 12 is 8+4: the tool bar's view listener is refreshed only when it is set or on
            // a full refresh.
            this.toolBarBinding.setViewListener(toolBarListener);
        }
        if ((dirtyFlags & 10) != 0) {
            TextViewBindingAdapter.setText(this.pointText, recordImportant);
            TextViewBindingAdapter.setText(this.contentText, recordContent);
            TextViewBindingAdapter.setText(this.importantText, recordDate);
            TextViewBindingAdapter.setText(this.weekText, recordNote);
            TextViewBindingAdapter.setText(this.noteText, recordWeek);
        }
        // Full refresh only. Both views get ordinary click listeners; the one on longClickTarget
        // routes to onItemLongClick.
        if ((dirtyFlags & 8) != 0) {
            this.clickTarget.setOnClickListener(this.itemClickListener);
            this.longClickTarget.setOnClickListener(this.itemLongClickListener);
        }
        // The tool bar's pending bindings run after its listeners were pushed above.
        executeBindingsOn(this.toolBarBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.toolBarBinding.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is in every mask, so the next pass re-applies all values and listeners.
            this.dirtyFlags = 8;
        }
        this.toolBarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because no field is registered, so observable changes never schedule a
        // rebind here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Unknown variable ids return false and store nothing.
        boolean variableSet = true;
        if (113 == variableId) {
            setDetailHandler((HomeItemActionListener) variable);
        } else if (4 == variableId) {
            setRecord((Notice) variable);
        } else if (89 == variableId) {
            setToolBarListener((NormalToolBarViewListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDetailHandler(HomeItemActionListener detailHandler) {
        this.detailHandler = detailHandler;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(113);
        super.requestRebind();
    }

    public void setRecord(Notice record) {
        // Not observed; edits inside the same Notice object need another setRecord call to refresh
        // the texts.
        this.record = record;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setToolBarListener(NormalToolBarViewListener toolBarListener) {
        // Marks bit 4, which only the tool bar mask 12 reads.
        this.toolBarListener = toolBarListener;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }
}
