/*
 * Click handler that does nothing; its constructor ignores the adapter it is given.
 */
package app.downloads;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {

    public EmptyClickListener(HistoryAdapter historyAdapter) {
    }

    @Override
    public void onClick(View v) {

    }
}
