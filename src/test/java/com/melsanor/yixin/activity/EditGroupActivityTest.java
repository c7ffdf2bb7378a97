/*
 * Walks the group screens end to end and checks that closed screens drop their receivers. The main
 * test keeps one group name through creating it, adding members, removing a member and deleting
 * it, and each step's expected counts follow from the step before. The helpers editor and group
 * open a screen and return it only after its data has loaded. groupRows reopens the patient list
 * through Patients.list each time, so its row count reflects the server's current groups.
 */
package com.melsanor.yixin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eoe.tampletfragment.view.TitleView;
import com.jaldelix.bbtdoctor.Doctors;
import com.jaldelix.bbtdoctor.R;
import com.jaldelix.bbtdoctor.Screens;
import com.jaldelix.bbtdoctor.Servers;
import com.melsanor.yixin.model.MyTangyou;
import com.melsanor.yixin.model.result.GetGroupUserResult;
import com.wangjie.fragmenttabhost.MainNewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditGroupActivityTest {
	@BeforeClass
	public static void servers() throws Exception {
		Servers.up();
	}

	/**
	 * The doctor makes a group, adds two patients who are not in it, takes one out and deletes the
	 * group; the group editor, the patient list's groups and the group's members show each change.
	 */
	@Test
	public void makesFillsEmptiesAndDeletesAGroup() throws Exception {
		MainNewActivity main = Patients.records();
		EditGroupActivity edit = editor(main);
		edit.findViewById(R.id.ll_middle_title_edit).performClick();
		final AddGroupActivity add = (AddGroupActivity) Screens.next();
		((EditText) add.findViewById(R.id.tv_group_name_add)).setText("复诊组");
		((TitleView) add.findViewById(R.id.title)).getRightButton().performClick();
		// Creating a group is asynchronous, and the add screen finishes only on success (the
		// empty-name test shows it staying open on failure), so isFinishing marks the server's
		// acceptance.
		Doctors.await(() -> add.isFinishing());
		// Patients.result is called to hand the add screen's outcome to the editor before the
		// editor's group list is polled.
		Patients.result(add, edit);
		final ListView groups = (ListView) edit.findViewById(R.id.lv_group_data);
		Doctors.await(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
		assertEquals("复诊组", ((TextView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.tv_group_name_edit)).getText().toString());

		// The new group has no members yet, so the group helper waits for an empty member list.
		GroupDetailActivity group = group(main, "复诊组", 0);
		((TitleView) group.findViewById(R.id.title)).getRightButton().performClick();
		final AddGroupPatientActivity pick = (AddGroupPatientActivity) Screens.next();
		final ListView patients = (ListView) pick.findViewById(R.id.listview_mytangyou);
		Doctors.await(() -> patients.getAdapter() != null);
		// While the group is empty, all 5 of the doctor's patients are offered.
		assertEquals(5, patients.getAdapter().getCount());
		// Rows are found by name through Patients.row, so the checks do not depend on the order in
		// which the server lists the patients.
		for (String name : new String[] {"李娜", "张伟"}) {
			((CompoundButton) patients.getAdapter().getView(Patients.row(patients, name), null, patients).findViewById(R.id.checkbox)).setChecked(true);
		}
		((TitleView) pick.findViewById(R.id.title)).getRightButton().performClick();
		Doctors.await(() -> pick.isFinishing());

		// Reopening the group waits for exactly the 2 picked patients.
		group = group(main, "复诊组", 2);
		final ListView members = (ListView) group.findViewById(R.id.listview_mytangyou);
		assertEquals("李娜", ((GetGroupUserResult) members.getAdapter().getItem(0)).getName());
		// The listener is called directly with a null view, and the confirm dialog it raises is
		// then accepted, removing member 0.
		members.getOnItemLongClickListener().onItemLongClick(members, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The removal is asynchronous, so the count is polled from 2 down to 1, which leaves the
		// other picked patient at position 0.
		Doctors.await(() -> members.getAdapter().getCount() == 1);
		assertEquals("张伟", ((GetGroupUserResult) members.getAdapter().getItem(0)).getName());
		((TitleView) group.findViewById(R.id.title)).getRightButton().performClick();
		AddGroupPatientActivity again = (AddGroupPatientActivity) Screens.next();
		final ListView others = (ListView) again.findViewById(R.id.listview_mytangyou);
		Doctors.await(() -> others.getAdapter() != null);
		// With one member left, the picker offers 4 of the 5 patients, and the loop checks that
		// the remaining member is not among them.
		assertEquals(4, others.getAdapter().getCount());
		for (int i = 0; i < 4; i++) assertFalse("张伟".equals(((MyTangyou) others.getAdapter().getItem(i)).getName()));

		// A fresh editor is opened so that its list includes the group made above.
		edit = editor(main);
		final ListView left = (ListView) edit.findViewById(R.id.lv_group_data);
		left.getAdapter().getView(0, null, left).findViewById(R.id.btn_delect_type).performClick();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Doctors.await(() -> left.getAdapter().getCount() == 0);
		// After the delete the patient list is back to 1 group row, the same count the empty-name
		// test sees when no group was made.
		assertEquals(1, groupRows(main).getChildCount());
	}

	/**
	 * A group needs a name: an empty one is refused on the screen and one of spaces by the server;
	 * the screen stays open and no group is made.
	 */
	@Test
	public void refusesAnEmptyName() throws Exception {
		MainNewActivity main = Patients.records();
		EditGroupActivity edit = editor(main);
		edit.findViewById(R.id.ll_middle_title_edit).performClick();
		final AddGroupActivity add = (AddGroupActivity) Screens.next();
		((TitleView) add.findViewById(R.id.title)).getRightButton().performClick();
		// The empty-name toast is asserted with no wait, so it must appear synchronously on the
		// click.
		assertEquals("输入内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.tv_group_name_add)).setText("  ");
		((TitleView) add.findViewById(R.id.title)).getRightButton().performClick();
		// A name of spaces passes the screen's check but fails on the server, so the failure toast
		// is awaited.
		Doctors.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		assertEquals(1, groupRows(main).getChildCount());
	}

	/** The patient picker, once closed, leaves no receiver of its list behind. */
	@Test
	public void aClosedPickerKeepsNoReceiver() throws Exception {
		Screens.main();
		// setup drives the picker through create, start and resume; the list is awaited so that
		// loading has begun before the close is checked.
		ActivityController<AddGroupPatientActivity> pick = Robolectric.buildActivity(AddGroupPatientActivity.class,
				new Intent().putExtra("groupid", -2)).setup();
		final ListView patients = (ListView) pick.get().findViewById(R.id.listview_mytangyou);
		Doctors.await(() -> patients.getAdapter() != null);
		Lists.closeKeepsNoReceiver(pick);
	}

	/** A group, its members loaded again on each return to it, leaves no receiver behind once closed. */
	@Test
	public void aClosedGroupKeepsNoReceiver() throws Exception {
		Screens.main();
		ActivityController<GroupDetailActivity> group = Robolectric.buildActivity(GroupDetailActivity.class,
				new Intent().putExtra("groupid", -2).putExtra("groupn", "特别关心")).setup();
		final ListView members = (ListView) group.get().findViewById(R.id.listview_mytangyou);
		Doctors.await(() -> members.getAdapter() != null);
		final ListAdapter first = members.getAdapter();
		// Pausing and resuming makes the screen load its members again; waiting for a different
		// adapter object proves a reload happened before the close.
		group.pause().resume();
		Doctors.await(() -> members.getAdapter() != first);
		Lists.closeKeepsNoReceiver(group);
	}

	/** Opens the group editor from the records tab; returns it once its groups have loaded. */
	private static EditGroupActivity editor(MainNewActivity main) throws Exception {
		main.findViewById(R.id.btn_edit_group).performClick();
		EditGroupActivity edit = (EditGroupActivity) Screens.next();
		// The wait treats the latest dialog being hidden as the groups having loaded, so a dialog
		// must already exist when it polls.
		Doctors.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		return edit;
	}

	/** the group rows of the patient list, opened again */
	private static LinearLayout groupRows(MainNewActivity main) throws Exception {
		return (LinearLayout) Patients.list(main).findViewById(R.id.ll2);
	}

	/** Opens the group of this name from the patient list; returns it once its members have loaded. */
	private static GroupDetailActivity group(MainNewActivity main, String name, final int members) throws Exception {
		LinearLayout rows = groupRows(main);
		// Every row whose title equals the name gets its ll_more clicked, and the cast below
		// depends on at least one row matching.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_title1)).getText().toString())) {
				rows.getChildAt(i).findViewById(R.id.ll_more).performClick();
			}
		}
		GroupDetailActivity group = (GroupDetailActivity) Screens.next();
		final ListView list = (ListView) group.findViewById(R.id.listview_mytangyou);
		// The wait expects the exact member count, so a list that loads with any other count keeps
		// it waiting.
		Doctors.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == members);
		return group;
	}
}
