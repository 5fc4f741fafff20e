/*
 * Lists the supported app stores, each with two server page names and the prefix of its store
 * detail URL. defaultMarket picks one of them and can be reassigned at run time.
 */
package unnamed;

public enum MarketType {
	Google("more.php", "prompt2.php", "https://play.google.com/store/apps/details?id="),
	Amazon("more-amazon.php", "prompt-amazon.php", "http://www.amazon.com/gp/mas/dl/android?p=");
	
	public static MarketType defaultMarket = Google;
	
	private String moreUrl;
	private String promptUrl;
	private String storeUrlPrefix;
	
	private MarketType(String more, String prompt, String prefix) {
		this.moreUrl = more;
		this.promptUrl = prompt;
		this.storeUrlPrefix = prefix;
		
	}
	
	public String getStoreUrlPrefix() {
	    return storeUrlPrefix;
    }
	
}
