/*
 * Supplies the home grid's cells from two parallel resources, labels from grid_array and drawables
 * from grid_image_array, both read once in the constructor and indexed by position. getCount
 * follows the label array, so the image array needs at least as many entries or getDrawable fails
 * for the extra positions. Recycled views keep a holder in their tag, so binding skips repeated
 * findViewById lookups.
 */
package pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.R;

public class HomeGridAdapter extends BaseAdapter {
    String[] gridName;
    TypedArray gridImage;
    private Context context;


    public HomeGridAdapter(Context context) {
        this.context = context;
        gridName = context.getResources().getStringArray(R.array.grid_array);
        gridImage = context.getResources().obtainTypedArray(R.array.grid_image_array);
    }


    @Override
    public int getCount() {
        return gridName.length;
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are not modelled. HomeActivity's click listener uses only the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MyViewHolder myViewHolder;
        // A new view is inflated only when nothing can be recycled. Otherwise the holder set on
        // first inflation is read back from the tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.adapter_grid_home_layout, parent, false);
            myViewHolder = new MyViewHolder(view);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }
        myViewHolder.textViewName.setText(gridName[position]);
        // The drawable is resolved from the TypedArray on every bind, including rebinds of
        // recycled views.
        myViewHolder.imageView.setImageDrawable(gridImage.getDrawable(position));

        return view;
    }

    private class MyViewHolder {
        TextView textViewName;
        ImageView imageView;

        public MyViewHolder(View item) {
            textViewName = item.findViewById(R.id.grid_textView);
            imageView = item.findViewById(R.id.grid_imageview);
        }
    }
}
