/*
 * Shared constant values, declared in an interface so each field is implicitly public, static and
 * final. They are fragment-name strings, the strings "Prefs", "IsUserLoggedIn" and "User", two int
 * codes, a default Gson, a shared Random, and Spanish option lists for measurement units, payment
 * types and account types.
 */
package mx.com.renrorel.span.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Random;

public interface Constants {
    /**
     * 0 is the same value as Android's Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;
    String SALES_FRAGMENT = "SalesFragment";
    String PRODUCTS_FRAGMENT = "ProductsFragment";
    String ACCOUNTS_FRAGMENT = "AccountsFragment";
    String CLIENTS_FRAGMENT = "ClientsFragment";
    String MATERIALS_FRAGMENT = "MaterialsFragment";
    String SUPPLIERS_FRAGMENT = "SuppliersFragment";
    String PREFER_NAME = "Prefs";
    String IS_USER_LOGIN = "IsUserLoggedIn";
    String KEY_USER = "User";
    int TIMEOUT = 30;
    String EMPTY = "";
    String ADD_CATEGORY_FRAGMENT = "AddCategoryFragment";
    String EDIT_CATEGORY_FRAGMENT = "EditCategoryFragment";
    String ADD_PRODUCT_FRAGMENT = "AddProductFragment";
    String EDIT_PRODUCT_FRAGMENT = "EditProductFragment";
    String ADD_ACCOUNT_FRAGMENT = "AddAccountFragment";
    String EDIT_ACCOUNT_FRAGMENT = "EditAccountFragment";
    String ADD_CLIENT_FRAGMENT = "AddClientFragment";
    String EDIT_CLIENT_FRAGMENT = "EditClientFragment";
    String ADD_MATERIAL_FRAGMENT = "AddMaterialFragment";
    String EDIT_MATERIAL_FRAGMENT = "EditMaterialFragment";
    String ADD_SUPPLIER_FRAGMENT = "AddSupplierFragment";
    String EDIT_SUPPLIER_FRAGMENT = "EditSupplierFragment";
    String ADD_SALE_FRAGMENT = "AddSaleFragment";
    String EDIT_SALE_FRAGMENT = "EditSaleFragment";
    String ADD_PURCHASE_FRAGMENT = "AddPurchaseFragment";
    String EDIT_PURCHASE_FRAGMENT = "EditPurchaseFragment";
    String ADD_SERVICE_PAYMENT_FRAGMENT = "AddServicePaymentFragment";
    String COMPANY_FRAGMENT = "CompanyFragment";
    String PURCHASES_FRAGMENT = "PurchasesFragment";
    String SERVICES_FRAGMENT = "ServicesFragment";
    String SERVICES_COMPANIES_FRAGMENT = "ServiceCompaniesFragment";
    String CATEGORIES_FRAGMENT = "CategoriesFragment";
    String CELLPHONE_COMPANIES_FRAGMENT = "CellphoneCompaniesFragment";
    String SERVICE_DETAILS_FRAGMENT = "ServiceDetailsFragment";
    String DEPOSIT_FRAGMENT = "DepositFragment";
    String WITHDRAW_FRAGMENT = "WithdrawFragment";
    String CONFIGURATION_FRAGMENT = "ConfigurationFragment";
    /**
     * The two codes differ (11 and 10), so anything comparing against them can tell them apart
     * only while that stays true.
     */
    int TAKE_PHOTO_REQUEST = 11;
    int PICK_IMAGE_REQUEST = 10;
    Gson GSON = new GsonBuilder().create();
    /**
     * Only the array reference is final; assigning an element changes the array seen by every
     * caller, and the same holds for the two arrays below.
     */
    String[] MEASUREMENTS = new String[]{
            "kilogramo",
            "pieza",
            "litro"
    };
    String[] PAYMENT_TYPES = new String[]{
            "efectivo",
            "tarjeta"
    };
    String[] ACCOUNT_TYPES = new String[]{
            "commerce",
            "production"
    };
    /**
     * One Random instance shared app-wide rather than created per use.
     */
    Random RANDOM = new Random();
}
