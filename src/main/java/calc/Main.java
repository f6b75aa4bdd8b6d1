package calc;

import calc.controller.Evaluator;
import calc.controller.ProgramTextAreaController;
import calc.io.SelfSignedTrustManager;
import calc.io.streamhandler.local.Handler;
import calc.view.AppFrame;

import java.net.URL;
import java.util.ResourceBundle;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.swing.SwingUtilities;

/**
 * Starts the spreadsheet.
 */

public final class Main {

    private Main() {
    }


    public static void main(String[] args) throws Exception {
        // Lets URLs with the local: protocol find calc.io.streamhandler.local.Handler,
        // whichever class loader loaded the program.
        URL.setURLStreamHandlerFactory(protocol ->
            "local".equals(protocol) ? new Handler() : null);

        // Module servers may use self-signed certificates.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] { new SelfSignedTrustManager() }, null);
        SSLContext.setDefault(context);

        Mediator mediator =
            new Mediator(ResourceBundle.getBundle("calc.Messages"));

        // Nothing else refers to the evaluator. It builds the top-level
        // environment here, on the main thread.
        mediator.getSingleton(Evaluator.class);

        SwingUtilities.invokeLater(() -> {
            mediator.getSingleton(ProgramTextAreaController.class);
            mediator.getSingleton(AppFrame.class).setVisible(true);
        });
    }
}
