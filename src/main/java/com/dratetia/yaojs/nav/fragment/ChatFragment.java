/*
 * Lists the chat conversations supplied by MyMainActivity, next to customer records kept in a
 * LitePal table of CollectMembers. A batch refresh, run on resume and whenever the fragment is
 * shown, fetches the customer list from the server, inserts or updates each member in the table,
 * and then rebuilds the adapter from freshly loaded conversations. Tapping a conversation fetches
 * that one member, stores it if missing and opens ChatActivity through startChat. startChat reads
 * the stored members again. A long press offers deletion of the conversation, its invite messages
 * and the stored member. A conflict flag saved in the instance state makes onActivityCreated skip
 * all setup.
 */
package com.dratetia.yaojs.nav.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.dratetia.yaojs.R;
import com.dratetia.yaojs.adapter.ChatAllHistoryAdapter;
import com.dratetia.yaojs.bean.CollectMembers;
import com.dratetia.yaojs.bean.InviteMessgeDao;
import com.dratetia.yaojs.main.BaseFragment;
import com.dratetia.yaojs.main.MyApplication;
import com.dratetia.yaojs.nav.MyMainActivity;
import com.dratetia.yaojs.nav.activity.chat.ChatActivity;
import com.dratetia.yaojs.nav.activity.member.MyCustomersActivity;
import com.dratetia.yaojs.utils.DialogUtils;
import com.dratetia.yaojs.utils.HttpDoneListener;
import com.dratetia.yaojs.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 聊天记录界面(使用人员列表加上EMConversation)
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView and assigned again in onActivityCreated.
     */
    ListView listView;
    /**
     * Replaced on every batch refresh. Item clicks and the context menu take their conversation
     * from whichever adapter is current.
     */
    ChatAllHistoryAdapter adapter;

    private LinearLayout customerButton;
    /**
     * Rows read from the local CollectMembers table. They are reread in startChat so that a member
     * saved just before is found.
     */
    private List<CollectMembers> collectMembers;

    public RelativeLayout headerLayout;
    public TextView titleView;
    /**
     * Mirrors onHiddenChanged, so that onResume does not refresh while the fragment is hidden.
     */
    private boolean hidden;
    private InputMethodManager inputMethodManager;

    /**
     * One list shared with every adapter built here. Each batch refresh clears and refills it.
     */
    List<EMConversation> conversations = new ArrayList<>();

    /**
     * 与某人聊天
     */
    private void startChat(String username, boolean isCollect) {
        collectMembers = DataSupport.findAll(CollectMembers.class);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        if (collectMembers != null && collectMembers.size() != 0) {
            for (int i = 0; i < collectMembers.size(); i++) {
                if (collectMembers.get(i).getMemberId().equals(username)) {
                    intent.putExtra("customer", collectMembers.get(i));
                    intent.putExtra("isCollect", isCollect);
                    break;
                }
            }
            intent.putExtra("userId", username);
            startActivity(intent);
        }

    }


    /***
     * 保存数据
     *
     * @param isBatch  是否为批量数据
     * @param memberId 在依次保存的时候才使
     */
    private void fetchCustomers(final boolean isBatch, final String memberId) {
        CollectMembers customers = new CollectMembers();
        if (!isBatch) {
            customers.setMemberId(memberId);
        }
        HttpUtils.post(getActivity(), getString(R.string.member_collect_list), customers, CollectMembers.class, "我的客户",
                new HttpDoneListener() {
                    @Override
                    public void requestSuccess(Object result, String tag) {
                        CollectMembers reply = (CollectMembers) result;
                        List<CollectMembers> list = reply.getCollectMembers();
                        // An empty list in a successful reply changes nothing, in either mode.
                        if (list == null || list.size() == 0) {
                        } else {
                            if (isBatch) {
                                for (int i = 0; i < list.size(); i++) {
                                    // An upsert keyed on memberId. Existing rows are updated and
                                    // new ones saved, so repeated refreshes add no duplicate rows.
                                    List<CollectMembers> collectMemberses = DataSupport.where("memberId = ?", list.get(i).getMemberId()).find(CollectMembers.class);
                                    if (collectMemberses != null && collectMemberses.size() > 0) {
                                        list.get(i).updateAll("memberId = ?", list.get(i).getMemberId());
                                    } else {
                                        list.get(i).save();
                                    }
                                }
                                // Conversations are reloaded only after the members are stored, so
                                // the new adapter sees the current table.
                                conversations.clear();
                                conversations.addAll(MyMainActivity.getInstance().loadConversations());
                                adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversations);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                // A successful single fetch stores the member when it is not
                                // stored yet and opens the chat with isCollect true; a failed one
                                // opens it with false.
                                if (DataSupport.where("memberId = ?", memberId).find(CollectMembers.class).isEmpty()) {
                                    // Only the first entry of the reply is stored.
                                    list.get(0).save();
                                }
                                startChat(memberId, true);
                            }
                        }
                    }

                    @Override
                    public void requestEmpty(String error, String tag) {
                        // In batch mode an empty reply clears the shown conversations and installs
                        // an empty adapter.
                        if (isBatch) {
                            if (conversations != null || conversations.size() != 0) {
                                conversations.clear();
                                adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversations);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            startChat(memberId, false);
                        }
                    }

                    // A failed request changes nothing on screen and opens no chat.
                    @Override
                    public void requestFailed(String code, String message, String tag) {
                    }
                });
    }

    /**
     * Hides the keyboard only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN and
     * some view holds focus, because the window token comes from that focused view.
     */
    void hideKeyboard() {
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(
                        getActivity().getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * isAdded guards the calls to getActivity and getString inside fetchCustomers when the
     * fragment is not attached.
     */
    public void refresh() {
        if (isAdded()) {
            fetchCustomers(true, "");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a restore that saved the conflict flag, none of the setup below runs, so no list
        // listeners are attached.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        headerLayout=(RelativeLayout) getView().findViewById(R.id.header_layout);
        titleView = (TextView) headerLayout.findViewById(R.id.title_text);
        collectMembers = DataSupport.findAll(CollectMembers.class);
        conversations.addAll(MyMainActivity.getInstance().loadConversations());
        // The adapter is shown at once when there are no conversations, or when members are
        // already stored. Only conversations with an empty member table wait for a batch fetch.
        // For example, 3 conversations and 0 stored members trigger fetchCustomers.
        if (conversations == null || conversations.size() == 0 || (collectMembers != null && collectMembers.size() != 0)) {
            adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversations);
            listView.setAdapter(adapter);
        } else {
            fetchCustomers(true,"");
        }
        listView = (ListView) getView().findViewById(R.id.list);
        // A toast with this text is shown when the tapped conversation belongs to the signed-in
        // user, and no fetch is made.
        final String demo = getResources().getString(R.string.demo);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                EMConversation conversation = adapter.getItem(position);
                String username = conversation.getUserName();
                if (username.equals(MyApplication.getInstance().getUserName())) {
                    DialogUtils.showTostshort(getActivity(), demo);
                } else {
                    fetchCustomers(false, username);
                }
            }
        });
        // A long press then opens the em_delete_message menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false lets the touch reach the list, so scrolling and clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_button:
                Intent intent = new Intent(getActivity(), MyCustomersActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // deleteMessage is true for delete_message and false for delete_conversation, and it is
        // handed to deleteConversation to say whether the messages go as well.
        boolean deleteMessage = false;
        boolean handled = false;
        if (item.getItemId() == R.id.delete_message) {
            deleteMessage = true;
            handled = true;
        } else if (item.getItemId() == R.id.delete_conversation) {
            deleteMessage = false;
            handled = true;
        }
        // The position comes from the context menu info of the long-pressed row and indexes the
        // current adapter.
        EMConversation tobeDeleteCons = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        // 删除此会话
        EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), deleteMessage);
        InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
        inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
        adapter.remove(tobeDeleteCons);
        adapter.notifyDataSetChanged();
        // The stored member is removed too, so a later tap refetches it before the chat opens.
        DataSupport.deleteAll(CollectMembers.class, "memberId = ?", tobeDeleteCons.getUserName());
        ((MyMainActivity) getActivity()).setChatTabIcon(false);
        // Returns true for the two delete items and leaves all other items to the superclass.
        return handled ? true : super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.fragment_chat, container, false);
        customerButton = (LinearLayout) v.findViewById(R.id.add_button);
        titleView = (TextView) v.findViewById(R.id.title_text);
        listView = (ListView) v.findViewById(R.id.list);
        customerButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored so that onResume can skip refreshing while the fragment is hidden.
        this.hidden = hidden;
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes on resume only while visible and while MyMainActivity is not showing its
        // conflict state.
        if (!hidden && !((MyMainActivity) getActivity()).isConflictShowing) {
            refresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onActivityCreated reads the conflict flag. account_removed is saved only when there is
        // no conflict.
        if (((MyMainActivity) getActivity()).isConflictShowing) {
            outState.putBoolean("isConflict", true);
        } else if (((MyMainActivity) getActivity()).isAccountRemoved()) {
            outState.putBoolean("account_removed", true);
        }
    }
}
