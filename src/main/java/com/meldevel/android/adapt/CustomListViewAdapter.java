/*
 * Binds each RowItem to a list_item row for a list view. Recycled rows keep their found views in a
 * ViewHolder stored as the row's tag. Each bind sets the name and anime text in Roboto Regular,
 * then loads a rounded character image through Picasso. The image URL is built from the item's
 * anime and character image strings, with their whitespace removed.
 */
package com.meldevel.android.adapt;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldevel.android.calendar.R;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class CustomListViewAdapter extends ArrayAdapter<RowItem> {
	Context	context;

	public CustomListViewAdapter(Context context, int resourceId,
								 List<RowItem> objects) {
		super(context, resourceId, objects);
		this.context = context;
	}

	/* private view holder class */
	private class ViewHolder {
		ImageView imgCharacter;
        ImageView imgAnime;
		TextView txtName;
		TextView txtAnime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		RowItem rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null convertView means there is no recycled row, so the row is inflated and tagged
		// here. The else branch depends on every recycled row having passed through this branch
		// first, so that its tag is a ViewHolder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item, null);
			holder = new ViewHolder();
			holder.imgCharacter = (ImageView) convertView.findViewById(R.id.character);
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.txtAnime = (TextView) convertView.findViewById(R.id.anime);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
        // The typeface is created from assets on every call, once for each row bound.
        Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
        holder.txtAnime.setText(rowItem.getAnime());
        holder.txtAnime.setTypeface(type);
        holder.txtName.setText(rowItem.getName());
        holder.txtName.setTypeface(type);
        // All whitespace is stripped so the names fit as URL path segments, for example "Sailor
        // Moon" becomes "SailorMoon".
        String nAnime = rowItem.getImageAnime().replaceAll("\\s+","");
        String nCharacter = rowItem.getImageCharac().replaceAll("\\s+","");
        // A corner radius of 60 with oval false gives a rounded rectangle, not a circle.
        Transformation tras = new RoundedTransformationBuilder().cornerRadius(60).oval(false).build();
        Picasso.with(this.context)
                .load("http://images.example/Characters/"+nAnime+"/"+nCharacter+".png")
                .transform(tras)
                .into(holder.imgCharacter);

		return convertView;
	}
	
	
}
