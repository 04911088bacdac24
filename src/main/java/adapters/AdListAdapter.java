/*
 * Builds each row of the ad list, showing an ad's icon, name and description, and recolors the row
 * for the dark theme. getView inflates a row only when there is no recycled view to reuse. It
 * keeps the row's child views in a ViewHolder stored as the view's tag, so a recycled row skips
 * the findViewById calls. Icons come from the bitmap map held in AdConfig when present, otherwise
 * Picasso loads them by name.
 */
package adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evrarel.ads.EvraRel;
import com.evrarel.ads.R;

import ads.util.ColorUtils;

import config.AdConfig;

import objects.AdObject;

public class AdListAdapter extends ArrayAdapter<AdObject> {

    private LayoutInflater inflater;
    /**
     * Row layout given to the constructor; getView inflates it itself rather than relying on
     * ArrayAdapter's default row handling.
     */
    private int layoutResId;

    public AdListAdapter(Context context, int resource) {
        super(context, resource);
        this.layoutResId = resource;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the parent's layout parameters
            // without adding the row to the ListView, which the list does itself.
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.ivAdIcon);
            holder.name = (TextView) convertView.findViewById(R.id.tvAdName);
            holder.description = (TextView) convertView.findViewById(R.id.tvAdDescription);
            holder.background = (LinearLayout) convertView.findViewById(R.id.llBackgroundAdapter);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder from the inflate branch, so its views
            // need no new lookup.
            holder = (ViewHolder) convertView.getTag();
        }
        Bitmap bitmap = AdConfig.getBitmapHashMap().get(getItem(position).getIcon());
        if (bitmap == null) {
            // Picasso loads the icon into the recycled ImageView; the cached branch sets the
            // bitmap directly.
            String url = "https://cdn.adicons.example/assets/images/apps/icon/" + getItem(position).getIcon();
            Picasso.with(getContext()).load(url).into(holder.icon);
        } else {
            holder.icon.setImageBitmap(bitmap);
        }
        holder.name.setText(getItem(position).getName());
        holder.description.setText(getItem(position).getDescription());

        // Dark theme colors
        if (AdConfig.theme != null && AdConfig.theme.equals(EvraRel.THEME_COLOR_STYLE_BLACK)){
            holder.name.setTextColor(ColorUtils.getColor(getContext(), R.color.gap_white_1001));
            holder.description.setTextColor(ColorUtils.getColor(getContext(),R.color.gap_white_1001));
            holder.background.setBackgroundColor(ColorUtils.getColor(getContext(),R.color.gap_black_1001));
        }

        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter; each holds one row's child views.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView description;
        LinearLayout background;
    }
}
