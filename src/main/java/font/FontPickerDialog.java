/*
 * Builds an adapter over the font file names in fontDir and shows the dialog at once. The adapter
 * and the click handler share one final list, so a position means the same name in both. The
 * listener is read at tap time, so it can be set after the constructor has shown the dialog.
 */
package font;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the font files of the system font folder, each name shown in its own typeface. A tap
 * reports the file name (as text fontType stores it) and closes the dialog. It shows itself on
 * construction.
 */
public class FontPickerDialog extends Dialog {

    /**
     * Static and not final, so code in this package can point the picker at another folder before
     * constructing it.
     */
    static File fontDir = new File("/system/fonts");

    private FontPickedListener listener;

    public FontPickerDialog(Context context, int theme) {
        super(context, theme);
        final List<String> fonts = new ArrayList<String>();
        // list() gives null when the folder is missing or unreadable, and an empty dialog then
        // shows.
        String[] names = fontDir.list();
        if (names != null) {
            // Sorts in String order, which puts capitals first; the extension test ignores case,
            // so "A.TTF" is kept.
            Arrays.sort(names);
            for (String name : names) {
                String lower = name.toLowerCase();
                if (lower.endsWith(".ttf") || lower.endsWith(".otf")) fonts.add(name);
            }
        }
        ListView list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fonts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextColor(Color.BLACK);
                try {
                    // Loads the typeface from its file on every row bind, and a file that can't be
                    // read falls back to the default.
                    row.setTypeface(Typeface.createFromFile(new File(fontDir, fonts.get(position))));
                } catch (Exception e) {
                    row.setTypeface(Typeface.DEFAULT);
                }
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.onFontPicked(fonts.get(position));
                // Dismisses even when no listener is set.
                dismiss();
            }
        });
        setContentView(list);
        show();
    }

    public void setOnFontPickedListener(FontPickedListener listener) {
        this.listener = listener;
    }

    public interface FontPickedListener {
        void onFontPicked(String font);
    }
}
