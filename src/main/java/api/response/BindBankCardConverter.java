/*
 * Converts a card-binding reply whose data is an array into a GroupForm, reading that array in one
 * of two shapes chosen by the caller's TransactionType. For WITHDRAWAL, each element is a withdraw
 * card turned into a Tag. For every other type, each element is a pay channel turned into a Group,
 * which carries its own nested bank_card_list parsed into Items. Each list helper walks its array
 * by index into an ImmutableList, so order follows the array.
 */
package api.response;

import app.model.types.BankCardBindInfo;
import app.model.types.CardType;
import app.model.types.TransactionType;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;
import com.google.common.collect.ImmutableList;
import wallet.form.GroupForm;

public final class BindBankCardConverter {

    public static GroupForm toBindBankCardResult(Config response, TransactionType transactionType) {
        GroupForm form = new GroupForm();
        BaseResponseMapper.fillBase(response, form);

        // The same array feeds either branch; only the expected element shape differs.
        ConfigArray data = BaseResponseMapper.getDataArray(response);
        switch (transactionType) {
            case WITHDRAWAL:
                // Withdrawals set only the tags, and other types set only the groups; the other
                // list is left untouched.
                form.setTags(parseWithdrawCardList(data));
                break;
            // Every TransactionType value other than WITHDRAWAL lands here.
            default:
                form.setGroups(parsePayChannelList(data));
        }

        return form;
    }

    private static GroupForm.Item parseBankCard(Config value) {
        String bankNumber = Settings.getStringOrEmpty(value, "bank_number");
        String bankName = Settings.getStringOrEmpty(value, "bank_name");
        String cardUser = Settings.getStringOrEmpty(value, "card_user");
        String certNumber = Settings.getStringOrEmpty(value, "cert_number");
        String bindTime = Settings.getStringOrEmpty(value, "bind_time");
        boolean isAuthorized = Settings.getBoolean(value, "is_authorized");
        boolean isDefault = Settings.getBoolean(value, "is_default");

        // A missing card_type defaults to the value of CardType.UNKNOWN before CardType.from maps
        // it.
        int cardTypeId =  Settings.getIntOrDefault(value, "card_type", CardType.UNKNOWN.getValue());
        CardType cardType = CardType.from(cardTypeId);
        String telephone = Settings.getStringOrEmpty(value, "telephone");
        boolean isBindChannel = Settings.getBoolean(value, "is_bind_channel");
        // Item takes cardType fourth, ahead of certNumber and bindTime, which differs from the
        // order the fields are read in.
        return new GroupForm.Item(bankNumber, bankName, cardUser, cardType, certNumber, bindTime, telephone, isAuthorized, isDefault, isBindChannel);
    }

    private static ImmutableList<GroupForm.Item> parseBankCardList(ConfigArray array) {
        ImmutableList.Builder<GroupForm.Item> builder = new ImmutableList.Builder<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            builder.add(parseBankCard(Settings.getConfig(array, i)));
        }
        return builder.build();
    }

    private static GroupForm.Group parsePayChannel(Config value) {
        String payCode = Settings.getStringOrEmpty(value, "pay_code");
        String payName = Settings.getStringOrEmpty(value, "pay_name");
        // A missing channel_type falls back to the value of BindStep.UNKNOWN, and BindStep.from
        // maps the int to the step stored in the bind info.
        int channelType = Settings.getIntOrDefault(value, "channel_type", BankCardBindInfo.BindStep.UNKNOWN.getValue());
        BankCardBindInfo bindInfo = new BankCardBindInfo(payCode, payName, BankCardBindInfo.BindStep.from(channelType));
        // Each channel's cards come from that element's own bank_card_list array, parsed with the
        // same Item reader.
        ImmutableList<GroupForm.Item> bankCardList = parseBankCardList(Settings.getConfigArray(value, "bank_card_list"));
        return new GroupForm.Group(bindInfo, bankCardList);
    }

    private static ImmutableList<GroupForm.Group> parsePayChannelList(ConfigArray array) {
        ImmutableList.Builder<GroupForm.Group> builder = new ImmutableList.Builder<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            builder.add(parsePayChannel(Settings.getConfig(array, i)));
        }
        return builder.build();
    }

    /**
     * Public, unlike the other parsers, so a single withdraw-card element can be read from outside
     * this class.
     */
    public static GroupForm.Tag parseWithdrawCard(Config value) {
        String bankNumber = Settings.getStringOrEmpty(value, "bank_number");
        String bankName = Settings.getStringOrEmpty(value, "bank_name");
        String withdrawTime = Settings.getStringOrEmpty(value, "withdraw_time");
        boolean isDefault = Settings.getBoolean(value, "is_default");
        return new GroupForm.Tag(bankNumber, bankName, withdrawTime, isDefault);
    }

    private static ImmutableList<GroupForm.Tag> parseWithdrawCardList(ConfigArray array) {
        ImmutableList.Builder<GroupForm.Tag> builder = new ImmutableList.Builder<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            builder.add(parseWithdrawCard(Settings.getConfig(array, i)));
        }
        return builder.build();
    }
}
