/*
 * Feeds an ExpandableListView with questions as groups and each question's answers as their
 * children, both read from the list given to the constructor. Group views show the question name
 * and a plus or minus icon that follows the expanded state. Child views show one answer prefixed
 * with a dash. Ids are plain positions and hasStableIds is false, so the list keeps no item
 * identity across data changes.
 */
package com.evberen.salon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberen.salon.R;
import com.evberen.salon.bean.VendorAnsBean;
import com.evberen.salon.bean.VendorQuesBean;

import java.util.List;

public class QuestionListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<VendorQuesBean> questionList;

    public QuestionListAdapter(Context mContext, List<VendorQuesBean> questionList) {
        // With a null context the context and list fields stay unset.
        if (mContext == null) {
            return;
        }
        this.mContext = mContext;
        this.questionList = questionList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The child lookup goes through the group's answer list, so childPosition is an index into
        // that question's answers.
        return this.questionList.get(groupPosition)
                .getAnswerList().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             final boolean isLastChild, View convertView, ViewGroup parent) {

        final String answer = ((VendorAnsBean) getChild(groupPosition, childPosition)).getQuestionAnswer();

        // A recycled convertView is reused and only its text is reset. A new view is inflated with
        // no parent.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.cell_child_questions_list, null);
        }

        TextView txtChild = convertView.findViewById(R.id.lblChild);
        txtChild.setText("- " + answer);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes from that question's getAnswerList, so an empty list gives a group with
        // no children.
        return this.questionList.get(groupPosition).getAnswerList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.questionList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.questionList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        final VendorQuesBean bean = (VendorQuesBean) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.cell_group_questions_list, null);
        }

        TextView lblHeader = convertView.findViewById(R.id.lblGroup);
        ImageView btnExpand = convertView.findViewById(R.id.btnPlusMinus);

        lblHeader.setText(bean.getQuestionName());

        // The icon is set on every call because a recycled view may still carry the other state.
        if (isExpanded) {
            btnExpand.setImageResource(R.drawable.ic_drawer_minus);
        } else {
            btnExpand.setImageResource(R.drawable.ic_drawer_add);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child clicks reach the list's child click listener.
        return true;
    }
}
