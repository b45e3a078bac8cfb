/*
 * Static helpers for Android screens: swapping fragments into the R.id.flContent container with
 * back-stack entries, showing long toasts and filtering model lists by case-insensitive substring.
 * They also restart into another activity and check a password against a stored hex MD5 string.
 * The methods keep no state and do not call each other, and each filter returns a fresh list and
 * leaves its input unchanged.
 */
package mx.com.renrorel.span.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import mx.com.renrorel.span.App;
import mx.com.renrorel.span.R;
import mx.com.renrorel.span.models.accounts.Account;
import mx.com.renrorel.span.models.basic.Company;
import mx.com.renrorel.span.models.basic.Denomination;
import mx.com.renrorel.span.models.categories.Category;
import mx.com.renrorel.span.models.clients.Client;
import mx.com.renrorel.span.models.materials.Material;
import mx.com.renrorel.span.models.products.Product;
import mx.com.renrorel.span.models.suppliers.Purchase;
import mx.com.renrorel.span.models.suppliers.Supplier;
import mx.com.renrorel.span.models.users.User;

public class Utils {
    /**
     * Builds the fragment through fragmentClass's public no-argument constructor and replaces
     * whatever is in R.id.flContent with it. The transaction goes on the back stack under the
     * class's simple name, so Back restores the previous fragment and popBackStack can find the
     * entry by that name.
     */
    public static void startFragment(FragmentManager fragmentManager, Class fragmentClass) {
        Fragment fragment = null;

        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        fragmentManager.beginTransaction()
                .replace(R.id.flContent,
                        fragment)
                .addToBackStack(fragmentClass.getSimpleName())
                .commit();
    }

    /**
     * Same transaction as the overload above, but for an instance the caller already built (for
     * example one with arguments set); fragmentClass only supplies the back-stack name.
     */
    public static void startFragment(FragmentManager fragmentManager, Class fragmentClass, Fragment fragment) {
        fragmentManager.beginTransaction()
                .replace(R.id.flContent,
                        fragment)
                .addToBackStack(fragmentClass.getSimpleName())
                .commit();
    }

    /**
     * Uses the context from App.getContext() rather than a caller's, so it can be called without
     * an Activity at hand.
     */
    public static void showToast(String message) {
        Toast.makeText(App.getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Keeps, in input order, each category whose name contains name ignoring case. For query
     * "pan", both "Pan dulce" and "Empanada" pass, and an empty query keeps every element. name
     * and every element's name must be non-null. The find methods below follow the same pattern.
     */
    public static ArrayList<Category> findCategories(String name, ArrayList<Category> categoryArrayList) {
        ArrayList<Category> categories = new ArrayList<>();

        for (Category category : categoryArrayList) {
            if (category.getName().toLowerCase().contains(name.toLowerCase())) {
                categories.add(category);
            }
        }

        return categories;
    }

    public static ArrayList<Product> findProducts(String name, ArrayList<Product> productArrayList) {
        ArrayList<Product> products = new ArrayList<>();

        for (Product product : productArrayList) {
            if (product.getName().toLowerCase().contains(name.toLowerCase())) {
                products.add(product);
            }
        }

        return products;
    }

    public static ArrayList<Account> findAccounts(String name, ArrayList<Account> accountArrayList) {
        ArrayList<Account> accounts = new ArrayList<>();

        for (Account account : accountArrayList) {
            if (account.getName().toLowerCase().contains(name.toLowerCase())) {
                accounts.add(account);
            }
        }

        return accounts;
    }

    public static ArrayList<Client> findClients(String name, ArrayList<Client> clientArrayList) {
        ArrayList<Client> clients = new ArrayList<>();

        for (Client client : clientArrayList) {
            if (client.getName().toLowerCase().contains(name.toLowerCase())) {
                clients.add(client);
            }
        }

        return clients;
    }

    public static ArrayList<Supplier> findSuppliers(String name, ArrayList<Supplier> supplierArrayList) {
        ArrayList<Supplier> suppliers = new ArrayList<>();

        for (Supplier supplier : supplierArrayList) {
            if (supplier.getName().toLowerCase().contains(name.toLowerCase())) {
                suppliers.add(supplier);
            }
        }

        return suppliers;
    }

    public static ArrayList<User> findUsers(String name, ArrayList<User> userArrayList) {
        ArrayList<User> users = new ArrayList<>();

        for (User user : userArrayList) {
            if (user.getName().toLowerCase().contains(name.toLowerCase())) {
                users.add(user);
            }
        }

        return users;
    }

    /**
     * Purchases are matched on their description instead of a name; findCompanies and
     * findDenominations do the same.
     */
    public static ArrayList<Purchase> findPurchases(String query, ArrayList<Purchase> purchaseArrayList) {
        ArrayList<Purchase> purchases = new ArrayList<>();

        for (Purchase purchase : purchaseArrayList) {
            if (purchase.getDescription().toLowerCase().contains(query.toLowerCase())) {
                purchases.add(purchase);
            }
        }

        return purchases;
    }

    public static ArrayList<Company> findCompanies(String query, ArrayList<Company> companies) {
        ArrayList<Company> found = new ArrayList<>();

        for (Company company : companies) {
            if (company.getDescription().toLowerCase().contains(query.toLowerCase())) {
                found.add(company);
            }
        }

        return found;
    }

    public static ArrayList<Denomination> findDenominations(String query, ArrayList<Denomination> denominations) {
        ArrayList<Denomination> found = new ArrayList<>();

        for (Denomination denomination : denominations) {
            if (denomination.getDescription().toLowerCase().contains(query.toLowerCase())) {
                found.add(denomination);
            }
        }

        return found;
    }

    public static ArrayList<Material> findMaterials(String query, ArrayList<Material> materials) {
        ArrayList<Material> found = new ArrayList<>();

        for (Material material : materials) {
            if (material.getName().toLowerCase().contains(query.toLowerCase())) {
                found.add(material);
            }
        }

        return found;
    }

    /**
     * context must be an Activity, since it is cast directly and passed to ActivityCompat.
     */
    public static void startActivityHome(Context context, Class activityClass) {
        Activity activity = (Activity) context;
        Intent intent = new Intent(context, activityClass);
        // NEW_TASK lets activityClass start as a task root, and CLEAR_TOP removes activities above
        // an existing instance of it.
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle options = new Bundle();

        // The calling activity is finished, after any shared-element exit transition, before the
        // new one is started with an empty options bundle.
        ActivityCompat.finishAfterTransition(activity);
        ActivityCompat.startActivity(activity, intent, options);
    }

    /**
     * Hashes passwordToTry with MD5 over its bytes in the platform default charset and compares
     * the lowercase hex result to userEncoded. The comparison is exact, so case and formatting
     * must match.
     */
    public static boolean matching(String userEncoded, String passwordToTry) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            byte messageDigest[] = algorithm.digest(passwordToTry.getBytes());
            // Signum 1 makes the 16 digest bytes a non-negative number, so the hex string never
            // starts with a minus sign.
            BigInteger number = new BigInteger(1,messageDigest);
            // toString(16) drops leading zero digits. A digest whose first byte is 0x0a gives a
            // string beginning with "a" and shorter than 32 characters, so userEncoded must have
            // been produced the same way to match.
            String passwordEncoded = number.toString(16);

            return passwordEncoded.equals(userEncoded);
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider is treated as a mismatch rather than an error.
            return false;
        }
    }
}
