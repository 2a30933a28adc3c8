/*
 * A BaseDataView that declares no methods of its own and adds nothing to it.
 */
package contract2;

public interface AmazonBannerView extends BaseDataView {
}
