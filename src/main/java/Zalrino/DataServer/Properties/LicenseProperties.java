/*
 * Reads a one-line License.properties holding Base64 text, decrypts it with DES under a key fixed
 * in the code, and splits the plaintext into seven fields: CPU count, IP address, expiry date,
 * issue date, license number, customer and project. fnLoadPropertiesFile must succeed before
 * fnCheck, because fnCheck compares the running machine against those fields. The available
 * processors must not exceed the licensed count, the local host address must equal the licensed
 * address, and today's yyyy/MM/dd date must not sort after the expiry string. fnCheck returns an
 * empty string on success, or a Korean message for the first check that fails.
 */
package Zalrino.DataServer.Properties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import java.util.Base64;

public class LicenseProperties 
{
	private static String SynchronizedObject = "Synchronized Object";

	//====================================================================================================
	private String m_strCpu = "";
	/**
	 * These fields are replaced all together, and only after all seven have been parsed, so a
	 * failed load keeps the previous values.
	 */
	private String m_strIpAddress = "";
	private String m_strExpireDate = "";
	private String m_strIssueDate = "";
	private String m_strLicenseNo = "";
	private String m_strCustomer = "";
	private String m_strProject = "";
	
	//====================================================================================================
	public LicenseProperties()
	{
	}
	//====================================================================================================
	public String fnGetCpu()
	{
		return m_strCpu;
	}
	//====================================================================================================
	public void fnSetCpu(String strCpu)
	{
		m_strCpu = strCpu;
	}	
	//====================================================================================================
	public String fnGetIpAddress()
	{
		return m_strIpAddress;
	}
	//====================================================================================================
	public void fnSetIpAddress(String strIpAddress)
	{
		m_strIpAddress = strIpAddress;
	}	
	//====================================================================================================
	public String fnGetExpireDate()
	{
		return m_strExpireDate;
	}
	//====================================================================================================
	public void fnSetExpireDate(String strExpireDate)
	{
		m_strExpireDate = strExpireDate;
	}	
	//====================================================================================================
	public String fnGetIssueDate()
	{
		return m_strIssueDate;
	}
	//====================================================================================================
	public void fnSetIssueDate(String strIssueDate)
	{
		m_strIssueDate = strIssueDate;
	}	
	//====================================================================================================
	public String fnGetLicenseNo()
	{
		return m_strLicenseNo;
	}
	//====================================================================================================
	public void fnSetLicenseNo(String strLicenseNo)
	{
		m_strLicenseNo = strLicenseNo;
	}	
	//====================================================================================================
	public String fnGetCustomer()
	{
		return m_strCustomer;
	}
	//====================================================================================================
	public void fnSetCustomer(String strCustomer)
	{
		m_strCustomer = strCustomer;
	}
	//====================================================================================================
	public String fnGetProject()
	{
		return m_strProject;
	}
	//====================================================================================================
	public void fnSetProject(String strProject)
	{
		m_strProject = strProject;
	}
	//====================================================================================================
	public void fnLoadPropertiesFile(String strPropertiesDirectory) throws Exception
	{
		synchronized (SynchronizedObject)
		{
			//1. License.properties 파일 존재여부를 판단.
			File f = new File(strPropertiesDirectory + "/License.properties");
			// canRead returns false both for a missing file and for one without read permission,
			// so both cases give this message.
			if (f.canRead()==false) throw new Exception("Can't read file - License.properties."); 

			//2. 문자열로 읽는다.
			String sLicense = "";
			FileReader oFile = null;
			BufferedReader bf = null;
			byte[] CryptedBuffer = null;
			try 
			{
				oFile = new FileReader(f);
				
				bf = new BufferedReader(oFile); // 버퍼로 파일 읽음
				// Only the first line is used; for an empty file readLine returns null, trim then
				// throws, and the catch reports the file as wrong.
				sLicense = bf.readLine();
				sLicense = sLicense.trim();
				bf.close();
				
				// The MIME decoder skips line separators and characters outside the Base64
				// alphabet instead of failing on them.
				CryptedBuffer = Base64.getMimeDecoder().decode(sLicense);
			}
			catch (Exception e)
			{
				if (bf!=null) bf.close();
				throw new Exception("File was wrong - License.properties.");
			}
			
			//3. 복호화한다.
			byte[] Key = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
			byte[] Buffer = null;
			String strCpu = null;
			String strIpAddress = null;
			String strExpireDate = null;
			String strIssueDate = null;
			String strLicenseNo = null;
			String strCustomer = null;
			String strProject = null;
			try
			{
				//Create a DESKeySpec object using a DES key.
				DESKeySpec dks = new DESKeySpec(Key);

				//Create a SecretKeyFactory object for DES keys.
				SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");

				//Create a SecretKey object using the SecretKeyFactory object.
				SecretKey sk = skf.generateSecret(dks);

				//Create a Cipher object and initialize it for decryption.
				Cipher cipher = Cipher.getInstance("DES");
				
				// getInstance("DES") uses the provider's default mode and padding, so the file
				// must have been encrypted with the same defaults; a wrong length or padding makes
				// doFinal throw, and the cause's message is passed on.
				cipher.init(Cipher.DECRYPT_MODE, sk);

				//Decrypt the encrypted message.
				Buffer = cipher.doFinal(CryptedBuffer);
			}
			catch (Exception e)
			{
				throw new Exception("Can't read file - License.properties. (" + e.getMessage() + ")"); 
			}
			
			//4. Parsing 한다.
			try
			{
				if (Buffer!=null)
				{
					String sDecode = new String(Buffer, "UTF-8");
					// Drops the first and last characters, which are expected to be quotes; for
					// the text 'a','b' this leaves a','b, and the split below gives the two parts
					// a and b.
					sDecode = sDecode.substring(1, sDecode.length()-1);
					// Fewer than seven parts makes one of the index reads below throw
					// ArrayIndexOutOfBoundsException, which is rethrown as a read error; parts
					// beyond the seventh are ignored.
					String [] aDecode = sDecode.split("','");
					strCpu = aDecode[0];
					strIpAddress = aDecode[1];
					strExpireDate = aDecode[2];
					strIssueDate = aDecode[3];
					strLicenseNo = aDecode[4];
					strCustomer = aDecode[5];
					strProject = aDecode[6];
				}
			}
			catch (Exception e)
			{
				throw new Exception("Can't read file - License.properties. (" + e.getMessage() + ")"); 
			}
			
			//5. 모든 항목이 있는지 확인한다.
			if
			( 
				strCpu==null ||
				strIpAddress==null ||
				strExpireDate==null ||
				strIssueDate==null ||
				strLicenseNo==null ||
				strCustomer==null ||
				strProject==null
			)
				throw new Exception("License.properties is incorrect."); 
			
			// These setters run only after the null check above passes, so the stored fields never
			// become null.
			fnSetCpu(strCpu);
			fnSetIpAddress(strIpAddress); 
			fnSetExpireDate(strExpireDate); 
			fnSetIssueDate(strIssueDate); 
			fnSetLicenseNo(strLicenseNo); 
			fnSetCustomer(strCustomer); 
			fnSetProject(strProject);
		}
	}
	//====================================================================================================
	public String fnCheck()
	{
		// 1. CPU 갯수
		Runtime runtime = Runtime.getRuntime();
		int iCpu = runtime.availableProcessors();
		// For a licensed count of 4, an 8-processor host fails and a 4-processor host passes; a
		// count that is not a decimal integer makes parseInt throw NumberFormatException out of
		// this method.
		if ( iCpu > Integer.parseInt(fnGetCpu()) )
		{
			return "라이선스가 잘못되었습니다(CPU갯수). 재발급받으시기 바랍니다.";
		}
		
		// 2. IP Address
		String sIpAddr = "";
		try 
		{
			InetAddress local = InetAddress.getLocalHost();
			// getLocalHost resolves to a single address for the host name, so on a machine with
			// several interfaces only that one address is compared, and it must equal the stored
			// text exactly.
			sIpAddr = local.getHostAddress();
		} catch (Exception e)
		{
			return "라이선스가 잘못되었습니다(IP Address). 재발급받으시기 바랍니다.";
		}
		if ( !sIpAddr.equals(fnGetIpAddress()) )
		{
			return "라이선스가 잘못되었습니다(IP Address). 재발급받으시기 바랍니다.";
		}
		
		// 3. 만료 날짜
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy/MM/dd");
		String sCurrDate = simpledateformat.format(new Date());
		// Plain string comparison works as a date comparison here only because both sides use
		// zero-padded yyyy/MM/dd; the expiry day itself still passes, since only a later date
		// compares greater than zero.
		if ( sCurrDate.compareTo(fnGetExpireDate()) > 0 )
		{
			return "라이선스 기간이 만료되었습니다. 재발급받으시기 바랍니다.";
		}
		
		// An empty string means all three checks passed.
		return "";
	}	
}
