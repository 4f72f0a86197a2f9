/*
 * Builds profile params from a product, turning its optional items into a comma-joined tag string
 * and its optional category into an rg string before putting everything into one builder. Scalar
 * optionals go through the nullable put methods as null when absent, while tag and rg are put only
 * when their source is present.
 */
package api.request.params.account;

import app.session.model.Product;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

public final class ProfileParams {
    public static Config buildProfileParams(Product product) {
        Optional<String> ptids = Optional.absent();

        // A present but empty item list still yields tag, as the empty string from joining no ids;
        // items with ids 3 and 7 give "3,7".
        if (product.getItems().isPresent()) {
            Joiner joiner = Joiner.on(",").skipNulls();
            List<Integer> numbers = new ArrayList<>();
            for (Product.Item item : product.getItems().get()) {
                numbers.add(item.getId());
            }
            ptids = Optional.of(joiner.join(numbers));
        }

        Optional<String> rg = Optional.absent();

        if (product.getCategory().isPresent()) {
            Product.Contact rgRecord = product.getCategory().get();
            String region = rgRecord.getPhone();
            rg = Optional.of(region);
        }
        ConfigBuilder params = new ConfigBuilder();
        params.putNullableString("unk", product.getName().orNull());
        params.putNullableString("pt", product.getLabel().orNull());
        params.putNullableString("des", product.getCode().orNull());
        params.putNullableInt("age", product.getPriority().orNull());
        params.putNullableInt("sex", product.getCount().orNull());
        params.putNullableInt("csl", product.getLimit().orNull());
        if (ptids.isPresent())
            params.putNullableString("tag", ptids.get());
        if (rg.isPresent())
            params.putNullableString("rg", rg.get());
        return params.build();
    }
}
