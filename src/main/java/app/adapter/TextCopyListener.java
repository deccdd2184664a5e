/*
 * Copies the text currently shown in one TextView to the clipboard on a single tap, using the
 * owning PropertyHolder's InfoAdapter and its context; a double tap does nothing.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import app.adapter.InfoAdapter.DoubleTapListener;
import app.adapter.InfoAdapter.PropertyHolder;

public final  class TextCopyListener extends DoubleTapListener {
    public final PropertyHolder owner;
    public final TextView valueView;

    @Override
    public void onSingleTap(View view) {
        InfoAdapter infoAdapter = this.owner.infoAdapter;
        // The text is read at tap time, so a later change to the TextView's contents is what gets
        // copied.
        InfoAdapter.copyToClipboard(infoAdapter, infoAdapter.context, this.valueView.getText().toString());
    }

    public TextCopyListener(PropertyHolder holder, TextView textView) {
        this.owner = holder;
        this.valueView = textView;
    }

    @Override
    public void onDoubleTap(View view) {}
}
