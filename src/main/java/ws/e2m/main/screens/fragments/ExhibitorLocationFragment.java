package ws.e2m.main.screens.fragments;

import android.content.Intent;
import android.net.Uri;

import ws.e2m.main.R;

/**
 * An exhibitor's or sponsor's address (arg ADDRESS): the address, and a row that opens it in the
 * device's map app (a geo: search).
 */
public class ExhibitorLocationFragment extends ExpoBase_Fragment {

	@Override
	protected String heading() {
		return getString(R.string.location);
	}

	@Override
	protected void fill() {
		final String address = getArguments() == null ? "" : getArguments().getString("ADDRESS", "");
		addRow(address, null);
		addRow(getString(R.string.open_in_maps), v -> {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
			if (intent.resolveActivity(home.getPackageManager()) != null) {
				startActivity(intent);
			} else {
				android.widget.Toast.makeText(home, R.string.no_map_app, android.widget.Toast.LENGTH_SHORT).show();
			}
		});
	}
}
