/*
 * An Android Activity that also serves as the store-specific IIAP implementation, driving the
 * NIAPHelper store library and reporting every outcome through the static IAP callbacks. A
 * purchase runs purchase(...) to an Intent, then onCreate, checkingIntentData, purchase(),
 * initialization if needed, requestPayment and requestPaymentListener, which saves the transaction
 * locally and closes the Activity. Remaining transactions come from getPurchasesAsync filling
 * remainList, after which product details decide which entries are returned. Consuming looks up
 * the local record, fetches the store purchase, checks its product type and consumes it. The
 * static mContext is shared by every instance, while each instance lazily builds its own helper.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.naver.android.appstore.iap.InvalidProduct;
import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelper.ConsumeListener;
import com.naver.android.appstore.iap.NIAPHelper.GetProductDetailsListener;
import com.naver.android.appstore.iap.NIAPHelper.GetPurchasesListener;
import com.naver.android.appstore.iap.NIAPHelper.GetSinglePurchaseListener;
import com.naver.android.appstore.iap.NIAPHelper.OnInitializeFinishedListener;
import com.naver.android.appstore.iap.NIAPHelper.RequestPaymentListener;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Product;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

public class NStoreIAP extends Activity implements IIAP {
	private static final String TAG = "NStore";

	/**
	 * Request code handed to every requestPayment call; the payment screen's result comes back
	 * through onActivityResult, which forwards it to the helper.
	 */
	private static final int NIAP_REQUEST_CODE = 100;
	/**
	 * Passed together with mContext to each NIAPHelper constructed in getHelper.
	 */
	private static final String BASE64_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCZedEonw4Ly+gEIfJCmDLny6Bgds5Lc5tDSDGAhgvYzODwR38I/PBeNmSeEBxcv4az73wpoiCvANM+GQ25j5qBRpnWB0B0GtB6TuRO0xavAZ8fGUic8hVSc8G/lN7s+yq7qYwt8BTnRHO4I0SBTOJPNRIOr6Clg33hsvh3caoQRwIDAQAB";

	/**
	 * Created lazily by the getHelper methods and terminated and nulled in onDestroy, so a later
	 * getHelper call builds a fresh helper.
	 */
	private NIAPHelper niapHelper = null;

	/**
	 * Static, so it is shared by every instance; onCreate and initialize overwrite it, while
	 * getHelper(Context) fills it only while it is still null. The helper is built from whatever
	 * it holds at that moment.
	 */
	static Context mContext = null;

	/**
	 * Set by initialize, by the item-info purchase overload, or from the "appid" extra in
	 * checkingIntentData.
	 */
	String applicationId;
	String productId;
	long transactionId;

	/**
	 * Store purchases from the latest getPurchasesAsync success; rebuilt on each success and
	 * searched by getRemainDataByProductCode.
	 */
	List<Purchase> remainList = new ArrayList<>();

	/**
	 * Relies on mContext having been set earlier by onCreate, initialize or getHelper(Context);
	 * the helper is built with whatever mContext holds, even null.
	 */
	final NIAPHelper getHelper() {
		if (null == niapHelper) {
			niapHelper = new NIAPHelper(mContext, BASE64_PUBLIC_KEY);
		}

		return niapHelper;
	}

	/**
	 * The given context is stored only while mContext is empty, so the first one wins until
	 * onCreate or initialize replaces it.
	 */
	final NIAPHelper getHelper(Context context) {
		if (null != context && null == mContext) {
			mContext = context;
		}

		if (null == niapHelper) {
			niapHelper = new NIAPHelper(mContext, BASE64_PUBLIC_KEY);
		}

		return niapHelper;
	}

	/**
	 * Used by purchase() when the helper is not yet initialized; on success it starts the same
	 * payment that purchase() starts directly when already initialized.
	 */
	OnInitializeFinishedListener onInitializeFinishedListener = new OnInitializeFinishedListener() {
		@Override
		public void onSuccess() {
			try {
				IAP.logIAP(TAG, "start payment_1 : " + productId + ", " + transactionId );
				getHelper().requestPayment(NStoreIAP.this, productId, Long.toString(transactionId), NIAP_REQUEST_CODE, requestPaymentListener);
			} catch(Exception e) {
				// Reports the failure and closes the Activity, so the caller always gets exactly
				// one onPurchase for this attempt.
				IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "productdetail call fail"), null);

				onBackPressed();
			}
		}

		@Override
		public void onFail(NIAPHelperErrorType errorType) {
			IAPResult result;

			// Missing or outdated store app gets its own message; both branches report
			// INITIALIZE_FAIL and close the Activity.
			if(errorType == NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE) {
				IAP.logIAP(TAG, "If user does not install NAVER APPSTORE APP or has old version, induce user to install. : " + errorType);
				result = new IAPResult(IAPResult.IAPResponse.INITIALIZE_FAIL.getResponse(),"Does not install NAVER APPSTORE APP or has old version");
			} else {
				IAP.logIAP(TAG, "initialize fail. : " + errorType);
				result = new IAPResult(IAPResult.IAPResponse.INITIALIZE_FAIL);
			}

			IAP.onPurchase(result, null);

			onBackPressed();
		}
	};

	/**
	 * Second stage of getRemainTransactions, receiving details for the codes collected in
	 * remainList. Each product with a matching local record is saved by
	 * getRemainDataByProductCode; ONE_OFF or MANAGED products are returned and the loop stops at
	 * the first one, other types are removed again from local storage. Example: products
	 * [subscription A, ONE_OFF B, ONE_OFF C], all in remainList: A is saved then removed, B is
	 * returned, C is never examined.
	 */
	GetProductDetailsListener getRemainProductDetailsListener = new GetProductDetailsListener() {
		@Override
		public void onSuccess(List<Product> products, List<InvalidProduct> invalidProducts) {
			List<Purchase> list = new ArrayList<>();
			IAPResult result;

			// No resolvable product means none of the codes were valid; the callback then gets
			// PARAMETER_INVALIDATE with an empty, not null, list.
			if (products.size() > 0) {
				result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);

				try {
					for (Product product : products) {
						IAP.logIAP(TAG, "productCode : " + product.getProductCode());
						IAP.logIAP(TAG, "productType : " + product.getProductType().name());

						Purchase data = getRemainDataByProductCode(product.getProductCode());
						if (data == null) {
							continue;
						}

						if (product.getProductType() == Product.ProductType.ONE_OFF || product.getProductType() == Product.ProductType.MANAGED) {
							list.add(data);
							break;//now is one item for consume
						} else {
							DataManager.removeTransaction(mContext, data);
						}
					}
				} catch (Exception e) {
					// An exception replaces the OK result but the list built so far is still
					// passed on.
					result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), "requestpayment call fail");
				}
			} else {
				result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), "invalid productid");
			}

			IAP.onGetRemainTransactions(result, list);
		}

		@Override
		public void onFail(NIAPHelperErrorType errorType) {
			IAP.logIAP(TAG, "error has occurred on getProductDetails. : " + errorType);
			// Failure passes a null list, unlike the success paths, which pass a list.
			IAP.onGetRemainTransactions(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), "error has occurred on getProductDetails"), null);
		}
	};

	/**
	 * Used by consume() to fetch the store purchase for a recorded market id, then look up its
	 * product type. Only ONE_OFF and MANAGED purchases are consumed, with consumeListener
	 * reporting the outcome; any other type reports RESPONSE_OK without consuming.
	 */
	GetSinglePurchaseListener getPurchaseListener = new GetSinglePurchaseListener() {
		@Override
		public void onSuccess(final com.naver.android.appstore.iap.Purchase purchase) {
			if (purchase != null) {
				try {
					List<String> ids = new ArrayList<>();
					ids.add(purchase.getProductCode());

					getHelper().getProductDetailsAsync(ids, new GetProductDetailsListener() {
						@Override
						public void onSuccess(List<Product> products, List<InvalidProduct> invalidProducts) {
							IAPResult result;

							if (products.size() > 0) {
								try {
									// Details were requested for this single code, so the first
									// entry is the product in question.
									Product product = products.get(0);

									IAP.logIAP(TAG, "productCode : " + product.getProductCode());
									IAP.logIAP(TAG, "productType : " + product.getProductType().name());

									if(product.getProductType() == Product.ProductType.ONE_OFF || product.getProductType() == Product.ProductType.MANAGED) {
										getHelper().consumeAsync(purchase, consumeListener);

										// Returns without calling onConsumeItems because
										// consumeListener will report the result of the consume.
										return;
									} else {
										result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
									}
								} catch(Exception e) {
									result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), "getProductDetailsAsync call fail");
								}
							} else {
								result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), "invalid productid");
							}

							IAP.onConsumeItems(result);
						}

						@Override
						public void onFail(NIAPHelperErrorType errorType) {
							IAP.logIAP(TAG, "error has occurred on getProductDetails. : " + errorType);
							IAP.onConsumeItems(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), "error has occurred on getProductDetails"));
						}
					});
				} catch (Exception e) {
					IAP.onConsumeItems(new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE));
				}
			} else {
				// A null purchase from the store is reported as an exception.
				IAP.onConsumeItems(new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE));
			}
		}

		@Override
		public void onFail(NIAPHelperErrorType errorType) {
            // Each known error type only changes the message; every branch reports
            // EXCEPTION_OCCURE through onConsumeItems.
            IAPResult result;

			if (errorType == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR) {
				IAP.logIAP(TAG, "Purchase signature verification has been failed :" + errorType);
                result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "Purchase signature verification has been failed");
            } else if (errorType == NIAPHelperErrorType.USER_NOT_LOGGED_IN) {
				IAP.logIAP(TAG, "getSinglePurchaseListener - Please login NAVER APPSTORE. : " + errorType);
                result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "getSinglePurchaseListener - Please login NAVER APPSTORE.");
            } else if (errorType == NIAPHelperErrorType.NON_EXISTENT_PURCHASE) {
				IAP.logIAP(TAG, "There is no purchase informaion for that paymentSeq. : " + errorType);
                result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "There is no purchase informaion for that paymentSeq.");
            } else if (errorType == NIAPHelperErrorType.ALREADY_CONSUMED) {
				IAP.logIAP(TAG, "Target purchase had been already consumed. : " + errorType);
                result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "Target purchase had been already consumed.");
            } else {
				IAP.logIAP(TAG, "getSinglePurchaseAsync fail : " + errorType);
				result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
			}

            IAP.onConsumeItems(result);
		}
	};

	/**
	 * First stage of getRemainTransactions. Each store purchase becomes a PurchaseImpl whose
	 * transaction id is the developer payload parsed as a long; a non-numeric payload throws,
	 * lands in the catch and fails the whole batch with EXCEPTION_OCCURE.
	 */
	GetPurchasesListener getPurchasesListener = new GetPurchasesListener() {
		@Override
		public void onSuccess(List<com.naver.android.appstore.iap.Purchase> purchases) {
			// Cleared so entries from an earlier call cannot be matched by the product-detail
			// stage.
			remainList.clear();

			if (purchases != null && purchases.size() > 0) {
				List<String> productCodes = new ArrayList<>();
				try {
					for (com.naver.android.appstore.iap.Purchase purchase : purchases) {
						String originalJson = purchase.getOriginalPurchaseAsJsonText();
                        long payload = Long.parseLong(purchase.getDeveloperPayload());
						String signature = purchase.getSignature();
						String productCode = purchase.getProductCode();
						String paymentSeq = purchase.getPaymentSeq();

						// The application id here comes from the package name, not from the
						// applicationId field, and stays empty when mContext is unset.
						String applicationId = "";
						if (mContext != null) {
							applicationId = mContext.getPackageName();
						}

						IAP.logIAP(TAG, "developerPayload : " + payload);

						Purchase data = new PurchaseImpl(getStoreType().getType(), applicationId, payload, productCode, paymentSeq, originalJson, signature);
						remainList.add(data);

						productCodes.add(productCode);
					}

					// The result is reported later by getRemainProductDetailsListener, which reads
					// remainList, so the list must be complete before this call.
					getHelper().getProductDetailsAsync(productCodes, getRemainProductDetailsListener);
				} catch (Exception e) {
					e.printStackTrace();

					IAP.onGetRemainTransactions(new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE), null);
				}
			} else {
				// With no purchases, the just-cleared remainList field itself is handed to the
				// callback as an empty list.
				IAP.onGetRemainTransactions(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK), remainList);
			}
		}

		@Override
		public void onFail(NIAPHelperErrorType errorType) {
			IAPResult result;

			if(errorType == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR) {
				IAP.logIAP(TAG, "Purchase signature verification has been failed : " + errorType );
				result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "Purchase signature verification has been failed.");
			} else if(errorType == NIAPHelperErrorType.USER_NOT_LOGGED_IN) {
				IAP.logIAP(TAG, "getPurchasesListener - Please login NAVER APPSTORE. : " + errorType);
				result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "getPurchasesListener - Please login NAVER APPSTORE.");
			} else {
				IAP.logIAP(TAG, "getPurchasesAsync failed : " + errorType);
				result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "getPurchasesAsync failed.");
			}

			IAP.onGetRemainTransactions(result, null);
		}
	};
	
	/**
	 * Outcome of the payment screen. Every branch reports once through IAP.onPurchase and then
	 * closes the Activity with onBackPressed.
	 */
	RequestPaymentListener requestPaymentListener = new RequestPaymentListener() {
		@Override
		public void onSuccess(com.naver.android.appstore.iap.Purchase purchase) {
			PurchaseImpl data = null;
			IAPResult result;

			try {
				String originalJson = purchase.getOriginalPurchaseAsJsonText();
                // The developer payload is expected to be the numeric transaction id sent as
                // Long.toString(transactionId); parsing failure falls to the catch below.
                long payload = Long.parseLong(purchase.getDeveloperPayload());
				String signature = purchase.getSignature();
				String productCode = purchase.getProductCode();
				String paymentSeq = purchase.getPaymentSeq();

				data = new PurchaseImpl(getStoreType().getType(), applicationId, payload, productCode, paymentSeq, originalJson, signature);

				// Saved before the product-code check, so a mismatched purchase is still recorded
				// locally.
				saveTransaction(data);

				if (purchase.getProductCode().equals(productId)) {
					result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
				} else {
					result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "Item Id missmatch!!");
					// On mismatch the caller receives no purchase, although the local record
					// written above remains.
					data = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
			}

			IAP.onPurchase(result, data);

			onBackPressed();
		}

		@Override
		public void onFail(NIAPHelperErrorType errorType) {
			IAPResult result;

			// A signature failure is reported as EXCEPTION_OCCURE; every other error is reported
			// as MARKET_ERROR, with a specific message where the type is known.
			if(errorType == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR) {
				IAP.logIAP(TAG, "Purchase signature verification has been failed. : " + errorType);
				result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "Purchase signature verification has been failed.");
			} else if (errorType == NIAPHelperErrorType.PURCHASE_PROCESS_NOT_WORKED) {
				result = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR.getResponse(),"There is some problem on NAVER APPSTORE.");
				IAP.logIAP(TAG, "There is some problem on NAVER APPSTORE. : " + errorType);
			} else if (errorType == NIAPHelperErrorType.NETWORK_ERROR) {
				result = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR.getResponse(),"There is some network problem on purchasing. Please retry.");
				IAP.logIAP(TAG, "There is some network problem on purchasing. Please retry. : " + errorType);
			} else if (errorType == NIAPHelperErrorType.PRODUCT_ALREADY_OWNED) {
				result = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR.getResponse(),"You already owned same product.");
				IAP.logIAP(TAG, "You already owned same product. : " + errorType);
			} else {
				result = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR);
				IAP.logIAP(TAG, "requestPayment fail. : " + errorType);
			}

			IAP.onPurchase(result, null);

			onBackPressed();
		}

		@Override
		public void onCancel() {
			IAP.logIAP(TAG, "Purchase has been canceled.");
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PURCHASE_CANCELD), null);

			onBackPressed();
		}
	};

	/**
	 * Runs after the store consumes a purchase. A PurchaseImpl without JSON or signature is
	 * rebuilt from payload, product code and payment sequence to identify the local record, which
	 * is removed so later lookups no longer return it.
	 */
	ConsumeListener consumeListener = new ConsumeListener() {
		@Override
		public void onSuccess(com.naver.android.appstore.iap.Purchase purchase) {
			List<Purchase> list = new ArrayList<>();

            String applicationId = "";
            if (mContext != null) {
                applicationId = mContext.getPackageName();
            }

            list.add(new PurchaseImpl(getStoreType().getType(), applicationId, Long.parseLong(purchase.getDeveloperPayload()), purchase.getProductCode(), purchase.getPaymentSeq()));
			DataManager.removeTransactions(mContext, list);

			IAP.onConsumeItems(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK));
		}

		@Override
		public void onFail(NIAPHelperErrorType errorType) {
			IAPResult result;

            // A purchase the user does not own gets its own message; any other error is reported
            // without one.
            if(errorType == NIAPHelperErrorType.PRODUCT_NOT_OWNED) {
				IAP.logIAP(TAG, "Can not consume because user does not have product. : " + errorType);
				result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "Can not consume because user does not have product.");
            } else {
                // If error occurred while consuming, logging it.

				IAP.logIAP(TAG, "If error occurred while consuming, logging it. : " + errorType);
				result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse());
            }

			IAP.onConsumeItems(result);
		}
	};

	/**
	 * Loads the three extras into the fields and returns false at the first failed check.
	 * Bundle.getLong returns 0 when the key is missing, so an absent transactionId fails the check
	 * in the same way as an explicit 0.
	 */
	private boolean checkingIntentData(Bundle extras) {
		boolean ret = false;

		applicationId = extras.getString("appid");
		transactionId = extras.getLong("transactionId");
		productId = extras.getString("pid");

		if( null == applicationId || 0 == applicationId.length() ) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity." );
			return ret;
		}

		if( 0L == transactionId ) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity." );
			return ret;
		}

		if( null == productId || 0 == productId.length() ) {
			IAP.logIAP(TAG, "Product ID is empty. Close this Activity." );
			return ret;
		}

		ret = true;

		return ret;
	}

	/**
	 * When the helper still needs initialization, the payment is started later by
	 * onInitializeFinishedListener; otherwise it starts here. A throw from either call is reported
	 * and closes the Activity.
	 */
	private void purchase() {
		try {
			if(!getHelper().isInitialized()) {
				getHelper().initialize(onInitializeFinishedListener);
			} else {
				IAP.logIAP(TAG, "start payment_0 : " + productId + ", " + transactionId );
				getHelper().requestPayment(this, productId, Long.toString(transactionId), NIAP_REQUEST_CODE, requestPaymentListener);
			}
		} catch(Exception e) {
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "initialize call fail"), null);

			onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		IAP.logIAP(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		if (getHelper() == null) {
			return;
		}

		// Pass on the activity result to the helper for handling
		if (!getHelper().handleActivityResult(requestCode, resultCode, data)) {
			IAP.logIAP(TAG, "NIAP Helper does not handle onActivityResult");
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			IAP.logIAP(TAG, "NIAP Helper handles onActivityResult");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "NStoreIAP onCreate");

		super.onCreate(savedInstanceState);
		
		// Set before purchase() so that getHelper() builds the helper with this Activity.
		mContext = this;

		Intent intent = getIntent();
		Bundle extras;
		if( null != (extras = intent.getExtras())){
			if( true == checkingIntentData(extras) ) {
				purchase();
				return;
			}
		}

		IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);

		onBackPressed();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		if (niapHelper != null) {
			IAP.logIAP(TAG, "release helper");
			niapHelper.terminate();
			niapHelper = null;
		}
	}

	/**
	 * Prefers the application context. An instance used only as IIAP has no attached base context,
	 * so getApplicationContext can throw NullPointerException; that case and a null return both
	 * fall back to mContext.
	 */
	final void saveTransaction(Purchase data) {
		Context context = null;
		try {
			context = getApplicationContext();

			if(context == null) {
				context = mContext;
			}
		} catch (NullPointerException e) {
			context = mContext;
		} finally {
			if(context == null) {
				context = mContext;
			}
		}

		DataManager.saveTransaction(context, data);
	}

	/**
	 * Only the first transaction in the list is looked at: its local record supplies the market id
	 * used to fetch the store purchase. Empty or null lists report NO_DATA and a missing local
	 * record reports an error to the listener, while later outcomes arrive through
	 * IAP.onConsumeItems.
	 */
	final void consume(Context context, List<Purchase> transactions, OnConsumeItemsListener listener) {
		if (null != transactions && transactions.size() > 0) {
			Purchase tmp = DataManager.findTransaction(context, transactions.get(0).getTransactionId());

			if(tmp != null) {
				getHelper(context).getSinglePurchaseAsync(tmp.getTransactionIdOnMarket(), getPurchaseListener);
			} else {
				listener.onConsumeItems(new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "Find local consume data fail"));
			}
		} else {
			listener.onConsumeItems(new IAPResult(IAPResult.IAPResponse.NO_DATA));
		}
	}

	@Override
	public void consumeItems(final Context context, final List<Purchase> transactions, final OnConsumeItemsListener listener) {

		try {
			if(!getHelper(context).isInitialized()) {
				getHelper(context).initialize(new OnInitializeFinishedListener() {
					@Override
					public void onSuccess() {
						consume(context, transactions, listener);
					}

					@Override
					public void onFail(NIAPHelperErrorType errorType) {
						IAPResult result;

						if (errorType == NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE) {
							result = new IAPResult(IAPResult.IAPResponse.INITIALIZE_FAIL.getResponse(), "Does not install NAVER APPSTORE APP or has old version");
						} else {
							result = new IAPResult(IAPResult.IAPResponse.INITIALIZE_FAIL);
						}

						listener.onConsumeItems(result);
					}
				});
			} else {
				consume(context, transactions, listener);
			}
		} catch (Exception e) {
			e.printStackTrace();

			IAP.onConsumeItems(new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE));
		}
	}

	@Override
	public void getRemainTransactions(final Context context, final OnGetRemainTransactionsListener listener) {
		try {
			getHelper(context).initialize(new OnInitializeFinishedListener() {
				@Override
				public void onSuccess() {
					getHelper(context).getPurchasesAsync(getPurchasesListener);
				}

				@Override
				public void onFail(NIAPHelperErrorType errorType) {
					IAPResult result;

					if (errorType == NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE) {
						result = new IAPResult(IAPResult.IAPResponse.INITIALIZE_FAIL.getResponse(), "Does not install NAVER APPSTORE APP or has old version");
					} else {
						result = new IAPResult(IAPResult.IAPResponse.INITIALIZE_FAIL);
					}

					IAP.onGetRemainTransactions(result, null);
				}
			});
		} catch(Exception e) {
			// Only a synchronous throw reaches the listener directly; asynchronous outcomes go
			// through IAP.onGetRemainTransactions.
			listener.onGetRemainTransactions(new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE), null);
		}
	}

    /**
     * Returns the first remainList entry whose product id matches, ignoring case, and saves it
     * locally as a side effect; returns null when nothing matches.
     */
    final Purchase getRemainDataByProductCode(String productCode) {
        Purchase data = null;

        for(Purchase tmp : remainList) {
            if(tmp.getProductId().equalsIgnoreCase(productCode)) {
                saveTransaction(tmp);

                data = tmp;
                break;
            }
        }

        return data;
    }

	@Override
	public StoreType getStoreType() {
		return StoreType.NStore;
	}

	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
		IAPResult result;

		if(applicationId == null) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else if(applicationId.length() == 0) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else {
			mContext = context;
			this.applicationId = applicationId;
			result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		}

		listener.onInitialize(result);
	}

	@Override
	public void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener listener) {
		IAPResult result = null;

		if( 0L == transactionId ) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if( null == applicationId || 0 == applicationId.length() ) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if( null == productId || 0 == productId.length() ) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if( null != result) {
			IAP.onPurchase(result, null);
			
			return;
		}
		
		Intent intent = new Intent(activity, NStoreIAP.class);
		intent.putExtra("appid", applicationId);
		intent.putExtra("transactionId", transactionId);
		intent.putExtra("pid", productId);
		
		activity.startActivity(intent);
	}
	
	@Override
	public void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener) {
		ItemInfomation info;
		try {
			info = new ItemInfomation(itemInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
			
			return;
		}
		
		// The item info's application id is used only when initialize has not already set one, and
		// it is then kept in the field for later calls.
		if(null == applicationId || 0 >= applicationId.length()) {
			applicationId = info.getApplicationId();
		}

		String productId = info.getProductId();
		
		IAPResult result = null;
		
		if( 0L == transactionId ) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if( null == applicationId || 0 >= applicationId.length() ) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if( null == productId || 0 == productId.length() ) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if( null != result) {
			IAP.onPurchase(result, null);
			
			return;
		}
		
		// Same launch as the other overload, with the product id taken from the item info.
		Intent intent = new Intent(activity, NStoreIAP.class);
		intent.putExtra("appid", applicationId);
		intent.putExtra("transactionId", transactionId);
		intent.putExtra("pid", productId);
		
		activity.startActivity(intent);
	}
}
