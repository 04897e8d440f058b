/*
 * Builds a screen fragment from an Action by matching its type string against a fixed set of keys
 * and returning a new instance of the matching fragment class. Most branches also attach the
 * Action to the new fragment through setSerializable, so the fragment can read its parameters back
 * with getSerializable during setup. A null Action or an unmatched type yields a TestFragment, so
 * callers always get a fragment back. Adding a screen means adding one branch with its key and
 * deciding whether the fragment needs the Action.
 */
package com.norralin.mall.fragment;

import com.norralin.mall.fragment.community.AllGroupFragment;
import com.norralin.mall.fragment.community.AssociationGoodsChildFragment;
import com.norralin.mall.fragment.community.AssociationGoodsFragment;
import com.norralin.mall.fragment.community.AssociationGoodsSearchFragment;
import com.norralin.mall.model.Action;
import com.norralin.mall.view.activity.personal.AccountCommonFragment;
import com.norralin.mall.view.activity.personal.AccountSecurityFragment;
import com.norralin.mall.view.activity.shopping.ShoppingFragment;

public final class FragmentFactory {

    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * the static factory method.
     */
    private FragmentFactory() {
    };

    /**
     * Tests the keys in order with if/else and stops at the first exact, case-sensitive match, so
     * each key maps to one fragment class.
     */
    public static BaseFragment createFragment(Action action) {

        // Defaulting to an empty string lets a null action fall through every comparison to the
        // TestFragment branch. Putting the literal first in each equals call also keeps a null
        // from getType from throwing.
        String type = "";
        if (action != null) {
            type = action.getType();
        }

        BaseFragment baseFragment = null;
        if ("Index".equals(type)) {
            baseFragment = new IndexFragment();
            // The attached Action is what the fragment later reads back with getSerializable. For
            // example, GiftCardDetailFragment takes its balance and log list from it, so dropping
            // this call would leave such fragments with no parameters.
            baseFragment.setSerializable(action);
        } else if ("PersonalSettingFragment".equals(type)) {
            baseFragment = new PersonalSettingFragment();
            baseFragment.setSerializable(action);
        } else if ("PersonalInfoFragment".equals(type)) {
            // This branch and the ones for PersonalSettingProblemFragment, ShoppingFragment,
            // PersonalSettingAboutFragment and AfterMarketFragment create the fragment without
            // attaching the action.
            baseFragment = new PersonalInfoFragment();
        } else if ("PersonalSettingProblemFragment".equals(type)) {
            baseFragment = new PersonalSettingProblemFragment();
        } else if ("MyShoppingCartFragment".equals(type)) {
            // The key "MyShoppingCartFragment" differs from the class it creates, so a caller must
            // send this exact string to get a ShoppingFragment.
            baseFragment = new ShoppingFragment();
        } else if ("PersonalSettingAboutFragment".equals(type)) {
            baseFragment = new PersonalSettingAboutFragment();
        } else if ("AllOrderFragment".equals(type)) {
            baseFragment = new AllOrderFragment();
            baseFragment.setSerializable(action);
        } else if ("AfterMarketFragment".equals(type)) {
            baseFragment = new AfterMarketFragment();
        } else if ("MyPersonalAttentFragment".equals(type)) {
            baseFragment = new MyPersonalAttentFragment();
            baseFragment.setSerializable(action);
        } else if ("MyPersonalFootFragment".equals(type)) {
            baseFragment = new MyPersonalFootFragment();
            baseFragment.setSerializable(action);
        }

        else if ("WowpowerLoginFragment".equals(type)) {
            baseFragment = new WowpowerLoginFragment();
            baseFragment.setSerializable(action);
        } else if ("ThirdPartyInformationFragment".equals(type)) {
            baseFragment = new ThirdPartyInformationFragment();
            baseFragment.setSerializable(action);
        } else if ("LoginRegisterFragment".equals(type)) {
            baseFragment = new LoginRegisterFragment();
            baseFragment.setSerializable(action);
        }

        else if ("LoginFragment".equals(type)) {
            baseFragment = new LoginFragment();
            baseFragment.setSerializable(action);
        }

        else if ("ChangeNickNameFragment".equals(type)) {
            baseFragment = new ChangeNickNameFragment();
            baseFragment.setSerializable(action);
        }

        else if ("MessageNewFragment".equals(type)) {
            baseFragment = new MessageNewFragment();
            baseFragment.setSerializable(action);
        }

        else if ("AddressFriendListFragment".equals(type)) {
            baseFragment = new AddressFriendListFragment();
            baseFragment.setSerializable(action);
        } else if ("WbFriendListFragment".equals(type)) {
            baseFragment = new WbFriendListFragment();
            baseFragment.setSerializable(action);
        }

        else if ("PriceNotificationFragment".equals(type)) {
            baseFragment = new PriceNotificationFragment();
            baseFragment.setSerializable(action);
        }

        else if ("LogisticsDetailFragment".equals(type)) {
            baseFragment = new LogisticsDetailFragment();
            baseFragment.setSerializable(action);
        }

        else if ("CategoryBrandFragment".equals(type)) {
            baseFragment = new CategoryBrandFragment();
            baseFragment.setSerializable(action);
        }

        else if ("AccountSecurityFragment".equals(type)) {
            baseFragment = new AccountSecurityFragment();
            baseFragment.setSerializable(action);
        }

        else if ("AccountCommonFragment".equals(type)) {
            baseFragment = new AccountCommonFragment();
            baseFragment.setSerializable(action);
        }

        else if ("CertificationListFragment".equals(type)) {
            baseFragment = new CertificationListFragment();
            baseFragment.setSerializable(action);
        }

        // 商品详情
        else if ("GoodDetailFragmentNew".equals(type)) {
            baseFragment = new GoodDetailFragmentNew();
            baseFragment.setSerializable(action);
        }

        else if ("GoodDetailAppraiseListFragment".equals(type)) {
            baseFragment = new GoodDetailAppraiseListFragment();
            baseFragment.setSerializable(action);
        }

        else if ("GiftCardListFragment".equals(type)) {
            baseFragment = new GiftCardListFragment();
            baseFragment.setSerializable(action);
        }

        else if ("GiftCardDetailFragment".equals(type)) {
            // GiftCardDetailFragment calls getGiftCardBalance and getGiftCardLogList on the
            // attached action as soon as its view is built, so this branch must keep the
            // setSerializable call.
            baseFragment = new GiftCardDetailFragment();
            baseFragment.setSerializable(action);
        }

        //拼团
        else if ("AllGroupFragment".equals(type)) {
            baseFragment = new AllGroupFragment();
            baseFragment.setSerializable(action);
        }
        //商品关联界面
        else if ("AssociationGoodsFragment".equals(type)) {
            baseFragment = new AssociationGoodsFragment();
            baseFragment.setSerializable(action);
        }
        //商品关联子界面
        else if ("AssociationGoodsChildFragment".equals(type)) {
            baseFragment = new AssociationGoodsChildFragment();
            baseFragment.setSerializable(action);
        }
        //商品关联搜索界面
        else if ("AssociationGoodsSearchFragment".equals(type)) {
            baseFragment = new AssociationGoodsSearchFragment();
            baseFragment.setSerializable(action);
        } else {
            // Reached for a null action, an empty or unknown type, or a key with different case.
            // The fallback gets no action attached.
            baseFragment = new TestFragment();
        }
        // Every branch assigns a new instance, so the returned fragment is never null.
        return baseFragment;
    }
}
