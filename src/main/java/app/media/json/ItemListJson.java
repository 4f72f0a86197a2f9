/*
 * Converts between a JSON array of card entries and CardMessage objects, and packs CardMessages
 * into MediaKeys records whose url holds a one-entry array in the format parseItems reads. Each
 * entry stores its link labels as a JSON array serialized into a string under "urllinkarray".
 * Reading that field therefore takes a second parse, and writing it takes a second toString.
 * Sender and recipient are resolved through ContentStore by id.
 */
package app.media.json;

import app.chat.message3.CardItem;
import app.chat.message3.CardMessage;
import app.log.AsyncLog;
import app.media.keys.MediaKeys;
import app.privacy.SignedEntry;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.sync.ContentStore;
import app.user.model.User;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public class ItemListJson extends ConfigLoader {




    /* De-serialize */

    public static List<CardMessage> parseItems(String json)
             {
        List<CardMessage> items = new ArrayList<>();

        // The try wraps the whole loop. One ConfigException, from the outer array or from any
        // entry's nested link array, stops parsing and returns only the entries completed before
        // it.
        try {
            ConfigArray configArray = ConfigRegistry.parseArray(json);
            for (int i=0; i<configArray.length(); i++){
                Config config = Settings.getConfig(configArray, i);

                long mscs=Settings.getLong(config,"mscs");
                long uid=Settings.getLong(config,"uid");
                long ouid=Settings.getLong(config,"ouid");
                 long tmstp=Settings.getLong(config,"tmstp");
                 String uuid=Settings.getStringOrEmpty(config,"uuid");
                long main=Settings.getLong(config,"mainId");


                ImmutableList<CardItem> urlRowList;

                ImmutableList.Builder<CardItem> urlRowbuilder = new ImmutableList.Builder<>();
                // The nested array is stored as text, so it is parsed again here; each of its
                // entries becomes a CardItem holding only the "urllink" label.
                ConfigArray urlRowConfigArray = ConfigRegistry.parseArray(Settings.getStringOrEmpty(config,"urllinkarray"));

                for (int j = 0; j < urlRowConfigArray.length(); j++) {

                    Config urlRowConfig=  Settings.getConfig(urlRowConfigArray,j);

                    String label=Settings.getStringOrEmpty(urlRowConfig,"urllink");

                    CardItem cardItem= new CardItem(label);

                    urlRowbuilder.add(cardItem);
                }

                urlRowList=urlRowbuilder.build();


                // An unknown sender falls back to a placeholder SignedEntry with the same uid,
                // empty strings and UserType.UNKNOWN. The recipient is looked up only for a
                // positive ouid and is otherwise passed as null.
                Optional<SignedEntry> sender = ContentStore.getInstance().getFolderInfo(uid);
                Optional<SignedEntry> recipient = Optional.absent();
                if (ouid > 0) {
                    recipient = ContentStore.getInstance().getFolderInfo(ouid);
                }

                // "mainId" goes in as the first constructor argument; toItems fills that key from
                // getSendTime.
                items.add( new CardMessage(main,mscs,tmstp,uuid,sender.or(new SignedEntry(uid, "", "", User.UserType.UNKNOWN)),
                        recipient.orNull(), null, urlRowList));


            }

        } catch (ConfigException ex) {
            AsyncLog.exception(ex);
        }

        return items;

    }

    public static List<MediaKeys> toItems(List<CardMessage> cm) {

        List<MediaKeys> mk = new ArrayList<>();
        for (CardMessage s : cm) {

            // A fresh array is built per message, so each MediaKeys carries exactly one entry.
            ConfigArray configArray = ConfigLoader.createArray();
            Config entry = ConfigLoader.createDefaultConfig();
            ConfigLoader.putLong(entry, "mscs", s.getReceiveTime());
            ConfigLoader.putLong(entry, "uid", s.getSender().getEntityId());
            // ouid is written only when a recipient exists; parseItems treats a non-positive ouid
            // as no recipient.
            if (s.getRecipient().isPresent()) {
                ConfigLoader.putLong(entry, "ouid", s.getRecipient().get().getEntityId());

            }
            ConfigLoader.putLong(entry, "tmstp", s.getExpireTime());
            ConfigLoader.putString(entry, "uuid", s.getText());
            ConfigLoader.putLong(entry, "mainId", s.getSendTime());


            ConfigArray links = ConfigLoader.createArray();
            for (CardItem rowItems : s.getCards()) {
                Config link = ConfigLoader.createDefaultConfig();
                ConfigLoader.putString(link, "urllink", rowItems.getLabel());
                links.put(link);
            }
            ConfigLoader.putString(entry, "urllinkarray", links.toString());
            configArray.put(entry);

            // MediaKeys takes (title, url, key): the text becomes the title, the one-entry array
            // the url, and the bare links array the key.
            MediaKeys mSaveList = new MediaKeys(s.getText(), configArray.toString(), links.toString());
            mk.add(mSaveList);
        }
        return mk;


    }






}
