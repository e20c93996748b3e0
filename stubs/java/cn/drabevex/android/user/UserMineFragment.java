// Stand-in for the maker's user library (cn.drabevex.android.user.UserMineFragment): the user
// centre's base, showing the signed-in user or a login entry.
package cn.drabevex.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;

/**
 * Inflates user_mine_fragment and fills user_mine_avatar, user_mine_nick_name and
 * user_mine_user_type on every resume. A tap on user_mine_user_info opens the login screen while
 * nobody is signed in; a tap on user_mine_user_type opens the VIP screen with the
 * "canExchangeVip" argument.
 */
public class UserMineFragment extends EasyFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_mine_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewFindUtils.setOnClickListener(view, R.id.user_mine_user_info, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_mine_user_type, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UserBase user = UserBaseUtils.getCurUser(activity);
        ViewFindUtils.setImageResource(view, R.id.user_mine_avatar, R.drawable.avatar_default);
        ViewFindUtils.setText(view, R.id.user_mine_nick_name, user != null ? user.getNickName() : getString(R.string.user_mine_login_entry));
        ViewFindUtils.setText(view, R.id.user_mine_user_type, user == null ? ""
                : getString(UserBaseUtils.isVip(activity) ? R.string.user_mine_type_vip : R.string.user_mine_type_normal));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_mine_user_info) {
            if (UserBaseUtils.getCurUser(activity) == null) {
                startActivity(new Intent(activity, UserLoginActivity.class));
            }
        } else if (v.getId() == R.id.user_mine_user_type) {
            if (UserBaseUtils.getCurUser(activity) != null) {
                String canExchangeVip = getArguments() != null ? getArguments().getString("canExchangeVip", "0") : "0";
                startActivity(new Intent(activity, UserVipInfoActivity.class).putExtra("canExchangeVip", canExchangeVip));
            }
        }
    }
}
