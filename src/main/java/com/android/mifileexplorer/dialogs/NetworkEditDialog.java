/*
 * Shows the server form prefilled with an entry's values and offers only the storage types of its
 * NetworkType: Cloud gets DROPBOX, Share gets FTP_SERVER, and anything else gets FTP, FTPS and
 * FTPES. The types list and the spinner labels are built in the same order, so a spinner position
 * indexes types directly. On OK the port is parsed and the values go to the callback. The dialog
 * closes on Cancel, or on OK only when the callback returns true.
 */
package com.android.mifileexplorer.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.NetworkType;
import com.android.mifileexplorer.StorageType;
import com.android.mifileexplorer.ui.BaseDialog;
import com.android.mifileexplorer.ui.PermissionApplier;
import com.android.mifileexplorertl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds or edits a network entry. The storage types offered are those of the entry's kind; OK hands
 * the values to the save callback in its order (label, port, storage type, address, user,
 * password, folder).
 */
public final class NetworkEditDialog extends BaseDialog implements View.OnClickListener {
    private final PermissionApplier callback;
    /**
     * The offered types in spinner order; the position selected at OK is looked up here.
     */
    private final List<StorageType> types = new ArrayList<StorageType>();
    private final EditText addressEdit;
    private final Spinner typeSpinner;
    private final EditText portEdit;
    private final EditText chrootEdit;
    private final EditText labelEdit;
    private final EditText usernameEdit;
    private final EditText passwordEdit;

    public NetworkEditDialog(Activity activity, String address, int storageType, int port,
                             String chroot, String label, String username, String password,
                             NetworkType networkType, PermissionApplier callback) {
        super(activity, true);
        this.callback = callback;
        setContentView(R.layout.dialog_network_edit);
        // -1 marks a new entry; an existing one is titled with its label.
        if (storageType == -1) {
            setTitleResource(R.string.add_server);
        } else {
            setTitleText(label);
        }

        if (networkType == NetworkType.Cloud) {
            types.add(StorageType.DROPBOX);
        } else if (networkType == NetworkType.Share) {
            types.add(StorageType.FTP_SERVER);
        } else {
            types.add(StorageType.FTP);
            types.add(StorageType.FTPS);
            types.add(StorageType.FTPES);
        }
        List<String> names = new ArrayList<String>();
        int selected = 0;
        for (StorageType type : types) {
            // An ordinal that matches none of the offered types leaves the first entry selected.
            // Labels turn underscores into spaces, so FTP_SERVER reads "FTP SERVER".
            if (type.ordinal() == storageType) {
                selected = names.size();
            }
            names.add(type.name().replace('_', ' '));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        addressEdit = (EditText) findViewById(R.id.network_address);
        typeSpinner = (Spinner) findViewById(R.id.network_storage_type);
        portEdit = (EditText) findViewById(R.id.network_port);
        chrootEdit = (EditText) findViewById(R.id.network_chroot);
        labelEdit = (EditText) findViewById(R.id.network_label);
        usernameEdit = (EditText) findViewById(R.id.network_username);
        passwordEdit = (EditText) findViewById(R.id.network_password);

        typeSpinner.setAdapter(adapter);
        typeSpinner.setSelection(selected);
        addressEdit.setText(address);
        portEdit.setText(String.valueOf(port));
        chrootEdit.setText(chroot);
        labelEdit.setText(label);
        usernameEdit.setText(username);
        passwordEdit.setText(password);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.ok) {
            int port;
            try {
                // Surrounding spaces are ignored. An empty value, a non-numeric one or one beyond
                // int range throws NumberFormatException.
                port = Integer.parseInt(portEdit.getText().toString().trim());
            } catch (NumberFormatException e) {
                // A bad port keeps the dialog open.
                AppUtils.showToast(context, R.string.ftp_server_port_error);
                return;
            }
            StorageType type = types.get(typeSpinner.getSelectedItemPosition());
            // A false result keeps the dialog open for correction. The address is trimmed, but
            // label, user, password and folder are passed as typed.
            if (!callback.applyPermissions(labelEdit.getText().toString(), port, type.ordinal(),
                    addressEdit.getText().toString().trim(), usernameEdit.getText().toString(),
                    passwordEdit.getText().toString(), chrootEdit.getText().toString())) {
                return;
            }
        }
        // Reached on Cancel, on any other clicked view and after an accepted OK.
        dismiss();
    }
}
