/*
 * Supplies spinner rows that pair an icon resource with a label from parallel arrays at the same
 * position, each row inflated from custom_spinner_items in the regular typeface.
 */
package teldavex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;

/**
 * The row count comes from icons, so itemNames must be at least as long as icons.
 */
public class mySpinnerImageAdapter extends BaseAdapter {
    Context context;
    int[] icons;
    String[] itemNames;
    LayoutInflater inflater;

    public mySpinnerImageAdapter(Context applicationContext, int[] icons, String[] itemNames) {
        this.context = applicationContext;
        this.icons = icons;
        this.itemNames = itemNames;
        inflater = (LayoutInflater.from(applicationContext));

    }

    @Override
    public int getCount() {
        return icons.length;
    }

    /**
     * Returns no item and id 0 for every row, so callers go by position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * With no getDropDownView override, BaseAdapter uses this view for the drop-down list too;
     * each call inflates a fresh row.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflater.inflate(R.layout.custom_spinner_items, null);
        ImageView icon = view.findViewById(R.id.imageView);
        TextView text_view= view.findViewById(R.id.textView);
        text_view.setTypeface(Alarmio.tfRegular);

        icon.setImageResource(icons[i]);
        text_view.setText(itemNames[i]);
        return view;


    }


}
