/*
 * Edits a file's Unix mode bits and its owner and group. The constructor parses the ten-character
 * permission string into twelve checkboxes and selects owner and group in two spinners filled from
 * FileHelper.getIdNameMap. On OK, onClick rebuilds the nine-character string, calls
 * FileHelper.chmod only if the string changed and FileHelper.chown only if the owner or group
 * changed, shows a toast with the outcome and notifies the ConfirmListener. Names are compared
 * after shortenName cuts them to eight characters. Cancel, a repeated OK and any other click only
 * dismiss.
 */
package com.android.mifileexplorer.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.android.mifileexplorer.AppUtils;
import com.android.mifileexplorer.FileItem;
import com.android.mifileexplorer.helpers.FileHelper;
import com.android.mifileexplorertl.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public final class PermissionDialog extends BaseDialog implements View.OnClickListener {

    private final FileItem file;

    private final Spinner ownerSpinner;
    private final Spinner groupSpinner;
    private final CheckBox userRead;
    private final CheckBox userWrite;
    private final CheckBox userExec;
    private final CheckBox groupRead;
    private final CheckBox groupWrite;
    private final CheckBox groupExec;
    private final CheckBox otherRead;
    private final CheckBox otherWrite;
    private final CheckBox otherExec;
    private final CheckBox userSetuid;
    private final CheckBox groupSetgid;
    private final CheckBox stickyBit;
    private ConfirmListener listener;
    private String permissions;
    /**
     * Set on the first OK and never cleared, so chmod and chown run at most once per dialog.
     */
    private boolean submitting = false;

    private String owner;
    private String group;
    /**
     * Maps Integer ids to names; its iteration order fixes both the spinner order and the indices
     * used to preselect owner and group.
     */
    private TreeMap idNames;

    // Exec character of a user/group triple: x, s (exec + special), S (special only) or -
    private static int combineExecBits(CheckBox exec, CheckBox special) {
        // The result is a char value narrowed to a byte by the caller; it round-trips with the
        // constructor, which reads s or x as exec and s or S as the special bit.
        return exec.isChecked() && !special.isChecked() ? 'x' :
        (special.isChecked() && exec.isChecked() ? 's' :
                (special.isChecked() && !exec.isChecked() ? 'S' : '-'));
    }

    public PermissionDialog(Context context, FileItem file, ConfirmListener listener) {
        super(context, true);
        setContentView(R.layout.dialog_permission);
        setTitleText(file.name);
        this.loadIcon(file);
        this.listener = listener;
        this.file = file;

        ownerSpinner = (Spinner) findViewById(R.id.perm_owner);
        groupSpinner = (Spinner) findViewById(R.id.perm_group);

        userRead = (CheckBox) findViewById(R.id.user_r);
        userWrite = (CheckBox) findViewById(R.id.user_w);
        userExec = (CheckBox) findViewById(R.id.user_x);

        groupRead = (CheckBox) findViewById(R.id.group_r);
        groupWrite = (CheckBox) findViewById(R.id.group_w);
        groupExec = (CheckBox) findViewById(R.id.group_x);

        otherRead = (CheckBox) findViewById(R.id.all_r);
        otherWrite = (CheckBox) findViewById(R.id.all_w);
        otherExec = (CheckBox) findViewById(R.id.all_x);

        userSetuid = (CheckBox) findViewById(R.id.sp_su);
        groupSetgid = (CheckBox) findViewById(R.id.sp_sg);
        stickyBit = (CheckBox) findViewById(R.id.sp_t);

        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        // Drop the file type character, keep the nine rwx characters
        permissions = file.permissions.substring(1, 10);
        // A missing owner or group becomes "unknown", which onClick treats as a reason to skip
        // chown.
        owner = !TextUtils.isEmpty(file.owner) ? file.owner : "unknown";
        group = !TextUtils.isEmpty(file.group) ? file.group : "unknown";
        Log.i("PermissionDialog", permissions+"-"+owner+"-"+group);
        
        idNames = FileHelper.getIdNameMap();
        List<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
        Iterator iterator = idNames.keySet().iterator();
		while (iterator.hasNext()) {
			int id = (Integer) iterator.next();
			String name = (String) idNames.get(id);
			// Each id and name pair becomes one entry, labelled "id - name" by
			// SpinnerItem.toString.
			SpinnerItem item = new SpinnerItem(this, id, name);
			spinnerItems.add(item);
		}
			
		ArrayAdapter adapter = new ArrayAdapter<SpinnerItem>(context, android.R.layout.simple_spinner_item, spinnerItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Both spinners share one adapter, so they list the same ids and names in the same order.
		ownerSpinner.setAdapter(adapter);
		groupSpinner.setAdapter(adapter);
		// Shortened here so they compare equal with names shortened the same way in the loop below
		// and in onClick.
		owner = shortenName(owner);
		group = shortenName(group);
		// index follows the values in the same order the adapter was built from, so it equals the
		// spinner position; e.g. if the third value matches owner, position 2 is selected. The
		// loop stops once both are found, and a name that is never matched leaves its spinner at
		// the default selection.
		int index = 0;
		boolean finishOwner = false; 
		boolean finishGroup = false;
		
		outer:
		for (Object gName : idNames.values()) {
			if (finishOwner && finishGroup)
				break outer;
			String name = shortenName((String)gName);
			if (name.equals(owner)) {
				ownerSpinner.setSelection(index);
				finishOwner = true;
			}
			if (name.equals(group)) {
				groupSpinner.setSelection(index);
				finishGroup =true;
			}
			index++;
		}

        // Mode characters are ASCII, so each one is a single byte and perms[i] matches string
        // index i.
        byte[] perms = permissions.getBytes();

        // Read and write are plain letter checks; exec also accepts s, which means exec plus the
        // special bit, e.g. "rwsr-xr-x" checks both user exec and setuid.
        userRead.setChecked(perms[0] == 'r');
        userWrite.setChecked(perms[1] == 'w');
        userExec.setChecked(perms[2] == 'x' | perms[2] == 's');

        groupRead.setChecked(perms[3] == 'r');
        groupWrite.setChecked(perms[4] == 'w');
        groupExec.setChecked(perms[5] == 'x' | perms[5] == 's');

        otherRead.setChecked(perms[6] == 'r');
        otherWrite.setChecked(perms[7] == 'w');
        // For others, t means exec plus sticky and T means sticky without exec.
        otherExec.setChecked(perms[8] == 'x' | perms[8] == 't');

        userSetuid.setChecked(perms[2] == 's' | perms[2] == 'S');
        groupSetgid.setChecked(perms[5] == 's' | perms[5] == 'S');
        stickyBit.setChecked(perms[8] == 't' | perms[8] == 'T');

        Log.d("PermissionDialog", file.path + " perm: " + permissions);
    }
    
    private static String shortenName(String name) {
    	int length = Math.min(name.length(), 8);
    	return name.substring(0, length);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                if (!submitting) {
                    submitting = true;

                    // Rebuilt in the same user, group, other order the constructor parsed.
                    byte[] perms = new byte[9];
                    perms[0] = (byte) (this.userRead.isChecked() ? 'r' : '-');
                    perms[1] = (byte) (this.userWrite.isChecked() ? 'w' : '-');
                    perms[2] = (byte) combineExecBits(userExec, userSetuid);

                    perms[3] = (byte) (this.groupRead.isChecked() ? 'r' : '-');
                    perms[4] = (byte) (this.groupWrite.isChecked() ? 'w' : '-');
                    perms[5] = (byte) combineExecBits(groupExec, groupSetgid);

                    perms[6] = (byte) (this.otherRead.isChecked() ? 'r' : '-');
                    perms[7] = (byte) (this.otherWrite.isChecked() ? 'w' : '-');

                    // The sticky bit uses t/T instead of s/S
                    int otherExecBit = '-';
                    if (otherExec.isChecked() && !stickyBit.isChecked()) {
                        otherExecBit = 'x';
                    } else if (stickyBit.isChecked() && otherExec.isChecked()) {
                        otherExecBit = 't';
                    } else if (stickyBit.isChecked() && !otherExec.isChecked()) {
                        otherExecBit = 'T';
                    }
                    perms[8] = (byte) otherExecBit;

                    String finalPermissions = new String(perms);

                    // chmod is skipped, and counted as success, when the rebuilt string equals the
                    // original.
                    boolean chmodSuccess = (!permissions.equals(finalPermissions)) ? FileHelper.chmod(file.path, finalPermissions) : true;

                    SpinnerItem selectedOwner = (SpinnerItem) ownerSpinner.getSelectedItem();
                    SpinnerItem selectedGroup = (SpinnerItem) groupSpinner.getSelectedItem();
                    // Shortened like the originals so that unchanged selections compare equal.
                    String newOwner = shortenName(selectedOwner.getName());
                    String newGroup = shortenName(selectedGroup.getName());
                    boolean chownSuccess = true;
                    // chown runs only when neither selected name is "unknown" and at least one
                    // differs from the original; the numeric ids are passed as strings.
                    if (!"unknown".equals(newOwner) && !"unknown".equals(newGroup)
                            && (!owner.equals(newOwner) || !group.equals(newGroup))) {
                    	chownSuccess = FileHelper.chown(file.path, selectedOwner.getId() + "", selectedGroup.getId() + "");
                    }
                    // When both calls fail there is no return, so control falls into the cancel
                    // case and dismisses without notifying the listener.
                    if (!chmodSuccess && !chownSuccess)
                    	AppUtils.showToast(context, R.string.failed);
                    else {
                    	// With one failure the toast names the failed part, e.g. a failed chmod
                    	// gives the new mode string, " - " and the failed text.
                    	if (chmodSuccess && chownSuccess)
                    		AppUtils.showToast(context, R.string.success);
                    	else if (!chmodSuccess)
                    		AppUtils.showToast(context, new StringBuilder(finalPermissions).append(" - ").append(context.getString(R.string.failed)).toString());
                    	else if (!chownSuccess)
                    		AppUtils.showToast(context, new StringBuilder(newOwner).append("/").append(newGroup).append(" - ").append(context.getString(R.string.failed)).toString());
                    	listener.onConfirm();
                    	dismiss();
                    	// The return stops control from falling into the cancel case and
                    	// dismissing a second time.
                    	return;
                    }
                }
            // Reached directly by cancel, by a repeated OK once submitting is set, and by
            // fall-through after both calls fail.
            case R.id.cancel:
            default:
                dismiss();
                break;
        }
    }
}
