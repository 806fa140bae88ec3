/*
 * Opens a tapped medical list entry in PayWebActivity. The entry's content is decoded by
 * MedicalListActivity.decodeBase64 and passed as the contents extra.
 */
package com.telvefen.SmkWeiXin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.SmkWeiXin.adapter.ListItem;

final class MedicalListItemClickListener implements AdapterView.OnItemClickListener {
  final MedicalListActivity activity;

  MedicalListItemClickListener(MedicalListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The click position is used directly as the adapter index.
    ListItem item = (ListItem) activity.adapter.getItem(position);
    // Entries with no content are skipped, so tapping them does nothing.
    if (item != null && item.content != null) {
      Intent intent = new Intent();
      intent.putExtra("title", "智慧医疗");
      intent.putExtra("isShow", false);
      intent.putExtra("contents", MedicalListActivity.decodeBase64(item.content));
      intent.setClass(activity, PayWebActivity.class);
      activity.startActivity(intent);
    }
  }
}
