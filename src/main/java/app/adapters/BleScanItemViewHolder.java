/*
 * Fills one scan result row: bind looks up the name, address and signal views in the row on every
 * call and writes the BLEScanInfo values into them, so the holder keeps no state of its own.
 */
package app.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.ui.ids.ViewIds;
import com.renviza.shorelineioticast.DataClass.BLEScanInfo;

/**
 * One scanned device row of a BleScanSectionAdapter (layout section_ex1_item): its name, address
 * and signal strength.
 */
final class BleScanItemViewHolder extends RecyclerView.ViewHolder {

    BleScanItemViewHolder(View itemView) {
        super(itemView);
    }

    void bind(BLEScanInfo scanInfo) {
        TextView nameView = itemView.findViewById(ViewIds.deviceName);
        nameView.setText(scanInfo.getName());
        TextView addressView = itemView.findViewById(ViewIds.bleMacId);
        addressView.setText(scanInfo.getAddress());
        TextView rssiView = itemView.findViewById(ViewIds.txtReading);
        // The signal is joined to a " dBm" suffix as it stands, so a reading of -67 shows as "-67
        // dBm".
        rssiView.setText(scanInfo.getRssi() + " dBm");
    }
}
