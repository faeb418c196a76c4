/*
 * Opens and closes a Fragata database connection to check that it can be reached, prints the
 * intranet mail address, then prints two regex match results.
 */
import com.belrelia.common.bean.Intranet;
import com.belrelia.common.connection.DB;

import java.sql.SQLException;

public class TestConnection {

	public static void main(String[] args) throws SQLException {

		DB.getConnectionDbFragata().close();
		
		Intranet intranet = Intranet.getInstance();

		System.out.print(intranet.getCorreoint());

		
		var cadena = "/javax.faces.resource/theme.css.xhtml";
		
		// Unescaped dots in the pattern match any character, so the dotted path matches.
		System.out.println("ejemplo1: " + cadena.matches("/javax.faces.resource.*"));
		
		
		cadena = "/javaxfacesresource/theme.css.xhtml";
		
		System.out.println("ejemplo1: " + cadena.matches("/javaxfacesresource.*"));
		
	}

}
