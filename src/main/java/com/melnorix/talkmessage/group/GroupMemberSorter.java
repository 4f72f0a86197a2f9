/*
 * Reorders a group's member list in place for display. The order is: the member whose id equals
 * ItemFacade.countOf(groupId), then admins (checked before unchecked), then other checked members,
 * then ordinary members, then bots. Admin status comes from ItemFacade.isAfter. Unchecked admins
 * and ordinary members are sorted by MemberSortHelper in descending timestamp order, while every
 * other group keeps its input order.
 */
package com.melnorix.talkmessage.group;

import app.facade.ItemFacade;
import app.user.model.User;

import com.melnorix.talkmessage.group.contact.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberSorter {

    private void appendAll(List<ContactInfo> memberList, List<ContactInfo> tmpList) {
        for (int h = 0; h < tmpList.size(); h++) {
            memberList.add(tmpList.get(h));
        }
    }

    public List<ContactInfo> sortGroupMembers(List<ContactInfo> members, long groupId) {
        // Null, empty and one-member lists are returned untouched; otherwise the same list object
        // is cleared and refilled.
        if (members != null && members.size() > 1) {
            final int SIZE = members.size();
            ContactInfo master = null;
            // 管理员
            List<ContactInfo> adminList = new ArrayList<ContactInfo>();
            // 选择的
            List<ContactInfo> selected = new ArrayList<ContactInfo>();
            // 普通
            List<ContactInfo> contacts = new ArrayList<ContactInfo>();
            // Bot
            List<ContactInfo> bots = new ArrayList<ContactInfo>();

            //将成员分类，并获取群主
            for (int i = 0; i < SIZE; i++) {
                //判断群主
                if(members.get(i).getId() == ItemFacade.getInstance().countOf(groupId)) {
                    master = members.get(i);
                    continue;
                }

                //判断管理员
                if (ItemFacade.getInstance().isAfter(groupId, members.get(i).getId())){
                    // The admin test runs before the checked test, so a checked admin lands in
                    // adminList and is split out further down rather than landing in selected.
                    adminList.add(members.get(i));
                    //是否选中
                } else if (members.get(i).isChecked()) {
                    selected.add(members.get(i));
                    //判断是否为BOT
                } else if ((members.get(i)).getUserType() == User.UserType.BOT) {
                    bots.add(members.get(i));
                } else {
                    //普通用户
                    contacts.add(members.get(i));
                }
            }

            //已选中的管理员
            List<ContactInfo> adminSelectedList = new ArrayList<>();
            //未选中的管理员
            List<ContactInfo> adminNotSelectedList = new ArrayList<>();

            //普通用户排序
            new MemberSortHelper().quickSort(contacts);

            for (int i = 0; i < adminList.size(); i++) {
                if (adminList.get(i).isChecked()) {
                    adminSelectedList.add(adminList.get(i));
                } else {
                    adminNotSelectedList.add(adminList.get(i));
                }
            }
            //未选中的管理员排序
            new MemberSortHelper().quickSort(adminNotSelectedList);

            //加入列表
            members.clear();
            // If no member matched that id, the list simply starts with the admins.
            if(master != null) {
                members.add(master);
            }
            // Example: master M, checked admin A1, unchecked admins A2 and A3 with timestamps 5
            // and 9, checked member S, ordinary member C and bot B give M, A1, A3, A2, S, C, B.
            appendAll(members, adminSelectedList);
            appendAll(members, adminNotSelectedList);
            appendAll(members, selected);
            appendAll(members, contacts);
            appendAll(members, bots);
        }
        return members;
    }

}
