package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a flat grid adapter and puts a header row before each section: the title in the first
 * cell, then empty cells to the row's end. Each section's last row is padded with empty cells,
 * so the next header starts a row. Header and empty cells are disabled; an item cell keeps the
 * wrapped adapter's id.
 */
public class HeaderGridAdapter extends BaseAdapter {

    /**
     * firstPosition is a position in the wrapped adapter; the header goes just before that item.
     */
    public static class Section {
        final int firstPosition;
        final String title;

        public Section(int firstPosition, String title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    private final LayoutInflater inflater;
    private final ListAdapter adapter;
    private final int headerLayout;
    private final int headerLayoutId;
    private final int headerTextId;
    private GridView gridView;
    /**
     * Sections must come in ascending firstPosition order. A section that is out of order, or at
     * or past the wrapped count, gets no header, and neither does any section after it. Several
     * sections at one position each get a header row of their own.
     */
    private Section[] sections = new Section[0];
    /**
     * For each cell: the wrapped position, a section title, null for an empty cell of a header
     * row, or -(p + 1) for an empty cell after item p: that one is item p's view, hidden, so the
     * row keeps the items' height.
     */
    private final List<Object> cells = new ArrayList<>();
    /**
     * The column count the cells were built for. Rebuilding when the grid's count changes keeps
     * every header at the start of a row.
     */
    private int builtColumns;

    public HeaderGridAdapter(Context context, ListAdapter adapter, int headerLayout, int headerLayoutId, int headerTextId) {
        this.inflater = LayoutInflater.from(context);
        this.adapter = adapter;
        this.headerLayout = headerLayout;
        this.headerLayoutId = headerLayoutId;
        this.headerTextId = headerTextId;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Rebuilt before notifying, so the grid reads its counts from the new cells.
                buildCells();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                buildCells();
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * The grid knows its column count once it is measured; the rows are laid out again when it
     * differs from the count they were built for.
     */
    public void setGridView(GridView gridView) {
        this.gridView = gridView;
        buildCells();
        gridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (columns() != builtColumns) {
                    // After this layout pass, so that the grid lays the new rows out in a pass of
                    // their own.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            buildCells();
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    public void setSections(Section[] sections) {
        this.sections = sections;
        buildCells();
        notifyDataSetChanged();
    }

    /**
     * Until a grid is set, or when it reports fewer than one column, rows are one cell wide and no
     * padding is added.
     */
    private int columns() {
        return gridView == null ? 1 : Math.max(1, gridView.getNumColumns());
    }

    /**
     * With 3 columns, four items and sections A at 0 and B at 2, the cells are A, null, null, 0,
     * 1, -2, B, null, null, 2, 3, -4. That is twelve cells; -2 shows item 1 hidden and -4 shows
     * item 3 hidden.
     */
    private void buildCells() {
        cells.clear();
        int columns = columns();
        builtColumns = columns;
        int count = adapter.getCount();
        int section = 0;
        for (int position = 0; position < count; position++) {
            while (section < sections.length && sections[section].firstPosition == position) {
                // -position is -(p + 1) for the previous item p = position - 1. Before the first
                // item there is none, so the padding is null. On a full row nothing is added.
                padRow(columns, position > 0 ? -position : null);
                cells.add(sections[section].title);
                padRow(columns, null);
                section++;
            }
            cells.add(position);
        }
        // An empty wrapped adapter gives no cells at all: a header is only placed before an item.
        padRow(columns, count > 0 ? -count : null);
    }

    private void padRow(int columns, Object emptyCell) {
        while (cells.size() % columns != 0) {
            cells.add(emptyCell);
        }
    }

    /** The wrapped position at this cell, or -1 where there is no item. */
    private int itemAt(int position) {
        Object cell = cells.get(position);
        // Every negative cell collapses to -1, because an empty cell has no item of its own.
        return cell instanceof Integer ? Math.max(-1, (Integer) cell) : -1;
    }

    /** The item whose view an item or empty-after-item cell shows. */
    private static int shownItem(int cell) {
        // Turns -(p + 1) back into p: -1 gives 0 and -5 gives 4.
        return cell >= 0 ? cell : -cell - 1;
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        int item = itemAt(position);
        return item >= 0 ? adapter.getItem(item) : null;
    }

    @Override
    public long getItemId(int position) {
        int item = itemAt(position);
        return item >= 0 ? adapter.getItemId(item) : -1;
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int item = itemAt(position);
        return item >= 0 && adapter.isEnabled(item);
    }

    @Override
    public int getViewTypeCount() {
        // One extra type, numbered after the wrapped ones, for header rows and their empty cells.
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        Object cell = cells.get(position);
        // An empty-after-item cell takes its item's type, so it gets that kind of view to hide.
        return cell instanceof Integer ? adapter.getItemViewType(shownItem((Integer) cell)) : adapter.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object cell = cells.get(position);
        if (cell instanceof Integer) {
            View view = adapter.getView(shownItem((Integer) cell), convertView, parent);
            // Set on every call, because a recycled item view may still be hidden from an earlier
            // empty cell.
            view.setVisibility((Integer) cell >= 0 ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
        View view = convertView != null ? convertView : inflater.inflate(headerLayout, parent, false);
        // An empty header cell keeps the header layout, only hidden, so it still takes the
        // header's height.
        view.findViewById(headerLayoutId).setVisibility(cell != null ? View.VISIBLE : View.INVISIBLE);
        ((TextView) view.findViewById(headerTextId)).setText(cell != null ? (String) cell : "");
        return view;
    }
}
