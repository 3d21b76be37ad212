/*
 * Supplies spinner rows from a label array, inflating custom_spinner_items for each row: the
 * closed spinner shows the label in the bold typeface and dark gray, the drop-down list in the
 * regular typeface.
 */
package teldavex;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;

public class mySpinnerAdapter extends BaseAdapter {
    Context context;
    String[] itemNames;
    LayoutInflater inflater;

    public mySpinnerAdapter(Context applicationContext, String[] itemNames) {
        this.context = applicationContext;
        this.itemNames = itemNames;
        inflater = (LayoutInflater.from(applicationContext));

    }

    @Override
    public int getCount() {
        return itemNames.length;
    }

    /**
     * No item object or id is kept, so selection callbacks get null and 0; use the position to
     * index itemNames.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the passed-in view is not reused.
        view = inflater.inflate(R.layout.custom_spinner_items, null);
        TextView text_view = view.findViewById(R.id.textView);

        text_view.setTypeface(Alarmio.tfBold);
        text_view.setTextColor(Color.parseColor("#3a3a3a"));

        text_view.setText(itemNames[i]);


        return view;


    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.custom_spinner_items, null);
        TextView text_view = view.findViewById(R.id.textView);
        text_view.setTypeface(Alarmio.tfRegular);
        text_view.setText(itemNames[position]);
        return view;
    }
}
