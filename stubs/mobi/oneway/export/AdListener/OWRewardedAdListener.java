// Stand-in for the OneWay ad SDK, which can't be had here: a listener of one kind of ad.
package mobi.oneway.export.AdListener;

public interface OWRewardedAdListener extends OWAdListener {
}
