package ru.belsalix.irregularverbs.verb_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ru.belsalix.irregularverbs.R;

/**
 * Shows each verb with its past forms and participles. The item id is the verb id, which
 * MainActivity opens on a click.
 */
public class VerbListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<VerbRow> rows = new ArrayList<>();

    public VerbListAdapter(Context context) {
        this.context = context;
    }

    public void clearRows() {
        this.rows.clear();
    }

    public void addRow(VerbRow verbRow) {
        this.rows.add(verbRow);
    }

    @Override
    public int getCount() {
        return this.rows.size();
    }

    @Override
    public VerbRow getItem(int position) {
        return this.rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return this.rows.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The inflater is taken here, not in the constructor, because MainActivity creates the
            // adapter before its own onCreate.
            view = LayoutInflater.from(this.context).inflate(R.layout.verb_row, parent, false);
        }

        VerbRow verbRow = getItem(position);
        ((TextView) view.findViewById(R.id.infinitive)).setText(verbRow.infinitive);
        ((TextView) view.findViewById(R.id.past_indefinite)).setText(verbRow.pastIndefinite);
        ((TextView) view.findViewById(R.id.past_participle)).setText(verbRow.pastParticiple);

        return view;
    }
}
