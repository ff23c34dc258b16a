/*
 * Routes taps on a RecyclerView's rows to a single OnItemClickListener, along with the row's
 * adapter position. The constructor tags the RecyclerView with this instance and registers an
 * attach listener. Each child view gets the shared click and long-click handlers as it is
 * attached, so rows created later are covered too. of() returns the tagged instance when there is
 * one, so calling it twice on the same list does not register the attach listener twice.
 */
package app.download.click;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.browserdownloader.allvideodownloader.R;

public class ItemClickSupport {
    public final RecyclerView recyclerView;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;

    /**
     * The tapped view's holder supplies its current adapter position, which is -1
     * (RecyclerView.NO_POSITION) while the row is being removed or not yet laid out. Taps do
     * nothing until a listener has been set.
     */
    public View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ItemClickSupport.this.onItemClickListener != null) {
                RecyclerView.ViewHolder holder = ItemClickSupport.this.recyclerView.getChildViewHolder(view);
                int position = holder.getAdapterPosition();
                ItemClickSupport.this.onItemClickListener.onItemClick(ItemClickSupport.this.recyclerView, position, view);
            }
        }
    };
    public View.OnLongClickListener itemLongClickHandler = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };
    public RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            view.setOnClickListener(ItemClickSupport.this.itemClickHandler);
            view.setOnLongClickListener(ItemClickSupport.this.itemLongClickHandler);
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int i, View view);
    }

    public interface OnItemLongClickListener {
    }

    public ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag under item_click_support is what of() reads back to find this instance.
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(this.attachListener);
    }

    public static ItemClickSupport of(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support == null) {
            return new ItemClickSupport(recyclerView);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }
}
