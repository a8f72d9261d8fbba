/*
 * Lists countries in a RecyclerView, one row per CountryInfo with its name and either its region
 * code or its dial code. Tapping a row hides the keyboard, packs the chosen country into a result
 * Intent, and finishes the hosting activity with RESULT_OK. The pick therefore only reaches a
 * caller if the activity was started for a result.
 */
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

public class CountryAdapter extends RecyclerView.Adapter {
    /**
     * Host that inflates the rows and receives the result; the adapter finishes this activity when
     * a row is picked.
     */
    public Activity activity;
    /**
     * Rows follow list order, and getItemCount reads the size on each call, so the list must not
     * be null.
     */
    public List<CountryInfo> countries;
    public boolean showAltName;

    public CountryAdapter(Activity activity, List<CountryInfo> countries, boolean showAltName) {
        this.activity = activity;
        this.countries = countries;
        this.showAltName = showAltName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent so the row's layout params apply, but not attached; RecyclerView
        // attaches the row itself.
        return new CountryViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.row_country_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CountryViewHolder countryHolder = (CountryViewHolder) holder;
        CountryInfo countryInfo = countries.get(position);
        countryHolder.nameView.setText(countryInfo.name);
        // showAltName swaps the second column from region code to dial code. The first column
        // always shows the name.
        if (showAltName) {
            countryHolder.codeView.setText(countryInfo.dialCode);
        } else {
            countryHolder.codeView.setText(countryInfo.code);
        }
        // The listener is replaced on every bind, because a holder is reused for other positions.
        countryHolder.rowView.setOnClickListener(v -> onCountryClick(countryHolder, countryInfo, v));
    }

    public void onCountryClick(CountryViewHolder holder, CountryInfo countryInfo, View v) {
        // Runs before finish, so the keyboard is dismissed while this activity still owns the
        // window.
        AppUtils.hideKeyboard(activity, holder.rowView);

        Intent data = new Intent();
        // The "COUNTRY" extra carries the region code (as name) and the dial code (as path),
        // whichever column was shown; NamedPath keeps no country name.
        data.putExtra("COUNTRY", new NamedPath(countryInfo.code, countryInfo.name, countryInfo.dialCode));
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
