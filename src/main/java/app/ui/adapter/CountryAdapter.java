package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import app.model.CountryInfo;
import app.model.NamedPath;

import com.ellevan.video.downloader.status.saver.whatsapp.R;

import java.util.List;

/**
 * Lists countries to pick from. Tapping a row returns that country to the calling activity as its
 * result and closes the activity.
 */
public class CountryAdapter extends RecyclerView.Adapter {
    public Activity activity;
    public List<CountryInfo> countries;
    public boolean showAltName;

    public CountryAdapter(Activity activity, List<CountryInfo> countries, boolean showAltName) {
        this.activity = activity;
        this.countries = countries;
        this.showAltName = showAltName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CountryViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.row_country_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CountryViewHolder holder1 = (CountryViewHolder) holder;
        CountryInfo countryInfo = countries.get(position);
        holder1.nameView.setText(countryInfo.name);
        // showAltName swaps the second column from code to count. The first column always shows
        // the name.
        if (showAltName) {
            holder1.codeView.setText(countryInfo.count);
        } else {
            holder1.codeView.setText(countryInfo.code);
        }
        holder1.rowView.setOnClickListener(v -> onCountryClick(holder1, countryInfo, v));
    }

    public void onCountryClick(CountryViewHolder holder, CountryInfo countryInfo, View v) {
        AppUtils.hideKeyboard(activity, holder.rowView);

        Intent data = new Intent();
        // The "COUNTRY" extra carries code, name and count together, so the caller gets all three
        // whichever column was shown.
        data.putExtra("COUNTRY", new NamedPath(countryInfo.code, countryInfo.name, countryInfo.count));
        // The result is set before finish so it is delivered when the activity closes.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }


    public static class CountryViewHolder extends RecyclerView.ViewHolder {
        public View rowView;
        public TextView nameView;
        public TextView codeView;

        public CountryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tag);
            codeView = itemView.findViewById(R.id.phone_code);
            rowView = itemView.findViewById(R.id.container);
        }
    }
}
