package androidx.recyclerview.widget;

import android.view.View;

/**
 * Stand-in for androidx RecyclerView (not served by the registries here): only the nested types
 * that the project's adapters use.
 */
public class RecyclerView {

    public abstract static class ViewHolder {
        public final View itemView;

        /**
         * A null itemView is kept here; androidx throws IllegalArgumentException instead.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract int getItemCount();
    }
}
