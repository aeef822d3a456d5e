/*
 * Starts the sign-in stand-in and the self-stock store on this machine for the tests and the
 * start command, and points the app's settings at them.
 */
package passport;

import com.elveza.config.AccountConfig;
import com.elveza.config.MeConfig;
import com.elveza.config.SelfChosenConfig;
import com.elveza.passport.PassportDynConfigManager;

import java.io.File;
import java.io.IOException;

import selfstock.SelfStockServer;

/**
 * The passport stand-in and the self-stock store started together (the store asks the stand-in
 * whose a token is), with the passport and self-stock config items pointed at them.
 */
public class SignInServers {

    /** The sample data of the start command. */
    public static final File SAMPLE_ACCOUNTS = new File("stubs/server/passport/data/accounts.json");
    public static final File SAMPLE_SELF_STOCKS = new File("stubs/server/selfstock/data/selfstock.json");

    public final PassportServer passport;
    public final SelfStockServer selfStock;

    private SignInServers(PassportServer passport, SelfStockServer selfStock) {
        this.passport = passport;
        this.selfStock = selfStock;
    }

    /** Starts both on free ports with the given data and points the app at them. */
    public static SignInServers start(File accounts, File selfStocks) throws IOException {
        PassportServer passport = PassportServer.start(accounts);
        SelfStockServer selfStock = SelfStockServer.start(selfStocks).usersFrom(passport::uidOfToken);
        AccountConfig.passportConfig1.updateCurrentConfig(passport.url() + "/main/api/app");
        AccountConfig.passportConfig2.updateCurrentConfig(passport.url() + "/main/api/app");
        // true: every passport endpoint goes to this host, whatever zones a refresh brings
        AccountConfig.appPassport.updateCurrentConfig(passport.url(), true, false);
        PassportDynConfigManager.getInstance().reloadConfig(false);
        AccountConfig.appPassport.updateCurrentConfig(passport.url(), true, false);
        // the passport's other hosts (web pages, verify-code, avatar uploads, the account binding) on
        // this machine too, persisted so that no config refresh sets them back;
        // the avatar images are the content server's (ContentServer.pointAppHere points them)
        AccountConfig.mAccount.updateCurrentConfig(passport.url(), true, false);
        AccountConfig.verifyCode.updateCurrentConfig(passport.url(), true, false);
        AccountConfig.avatarUpdate.updateCurrentConfig(passport.url(), true, false);
        AccountConfig.addV.updateCurrentConfig(passport.url(), true, false);
        AccountConfig.bindAccount.updateCurrentConfig(passport.url() + "/External/bindaccount", true, false);
        // the "me" page's daily check-in is the passport's too (no config key updates it)
        MeConfig.signedServer.updateCurrentConfig(passport.url(), true, false);
        SelfChosenConfig.roamPrefix.updateCurrentConfig(selfStock.url(), false, false);
        return new SignInServers(passport, selfStock);
    }

    public void stop() {
        selfStock.stop();
        passport.stop();
    }
}
