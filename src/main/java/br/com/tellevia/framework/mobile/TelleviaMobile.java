package br.com.tellevia.framework.mobile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.wifi.WifiManager;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;
import br.com.tellevia.framework.mobile.exception.TelleviaECFException;
import br.com.tellevia.framework.mobile.exception.TelleviaException;
import br.com.tellevia.framework.mobile.exception.TelleviaWebServiceException;
import br.com.tellevia.framework.mobile.gne.NFCe;
import br.com.tellevia.framework.mobile.log.TelleviaLogger;
import br.com.tellevia.framework.mobile.log.listeners.ITraceListener;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * <h1>Class TelleviaMobile</h1>
 * 
 * <p>
 * Para inicializar uma fachada para utilização do Framework Tellevia é preciso
 * usar TelleviaMobile.inicializar.
 * </p>
 * 
 * @version 3.9.9
 */
public class TelleviaMobile 
{
	/* *
	 * Constantes que identificam a versão do framework.
	 * */
	private final static int MAJOR_VERSION = 3;
	private final static int MINOR_VERSION = 9;
	private final static int BUILD_VERSION = 9;
	
	/**
	 * Values written to comm.produto: ECF while reading an FS reply, OUTRO for every other
	 * exchange.
	 */
	private final static int ECF	= 1;
	private final static int OUTRO	= 0;
	
	/* *
	 * Indicador de quantas instâncias foram criadas
	 * */
	private static int numInstances = 1;
	
	/* *
	 * Atributo Dispatch.
	 * */
	private int dispatchEnvio = 10000;
	/**
	 * These are only tags telling the dispatch methods which step is running, and are compared
	 * only for equality.
	 */
	private int dispatchResposta = 20000;
	private int dispatchParametro = 30000;
	
	private boolean blFlagAplicaComunicacao = false;
	
	private AComunicacao comm;
	private Context context;
	private LogMemoria logMemoria;
	private Map<String, String> mpConstFramework;
	
	private String nomeFachada;
	
	private boolean iniciado = false;
	private NFCe nf;
	private StringBuilder nomeImpressora_Nfce;
	// Atributos
	private StringBuilder empCK_Nfce;
	private StringBuilder empPK_Nfce;
	private StringBuilder empCO_Nfce;
	private StringBuilder tipoAmbiente_Nfce;
	private boolean contingenciaOnline = false;
	private boolean contingenciaOffline = false;
	private String tipoEnvio = "";

	//CONSTRUTOR - INÍCIO
	/**
	 * <p>
	 * Para inicializar uma fachada para utilização do Framework Tellevia é preciso
	 * passar a configuração. Exemplo:<br>
	 * <br>
	 * {@code @FRAMEWORK(FECHARCOMUNICACAO=TRUE;LOGMEMORIA=2000; APLICACONFIGURACAO=TRUE)}<br>
	 * {@code @SOCKET(TIMEOUT=10000;HOST=192.168.0.1;PORT=9100)} 
	 * {@code @BLUETOOTH(TIMEOUT=5;ADDRESS=11:AA:11:BB:22:CC)}
	 * Para o bluetooth é obrigatório determinar um ADDRESS (MAC) ou NAME válido; TIMEOUT em segundos. 
	 * </p>
	 * 
	 * @param configuracao Configuração no padrão inicial.
	 * @return Fachada a ser utilizada durante a utilização.
	 * @throws TelleviaException Informa algum erro de configuração no padrão inicial.
	 */
	public static TelleviaMobile inicializar(String configuracao) throws TelleviaException
	{
		return inicializar(FRAMEWORK, configuracao);
	}
	
	/**
	 * <p>
	 * Para inicializar uma fachada para utilização do Framework Tellevia é preciso
	 * passar a configuração. Exemplo:<br>
	 * <br>
	 * {@code @FRAMEWORK(FECHARCOMUNICACAO=TRUE;LOGMEMORIA=2000; APLICACONFIGURACAO=TRUE)}<br>
	 * {@code @SOCKET(TIMEOUT=10000;HOST=192.168.0.1;PORT=9100)} 
	 * {@code @BLUETOOTH(TIMEOUT=5;ADDRESS=11:AA:11:BB:22:CC)}
	 * Para o bluetooth é obrigatório determinar um ADDRESS (MAC) ou NAME válido; TIMEOUT em segundos. 
	 * </p>
	 * 
	 * @param configuracao Configuração no padrão inicial.
	 * @return Fachada a ser utilizada durante a utilização.
	 * @throws TelleviaException Informa algum erro de configuração no padrão inicial.
	 */
	public static TelleviaMobile inicializar(String fachada, String configuracao) throws TelleviaException
	{
		return inicializar(null, fachada, configuracao);
	}
	
	/**
	 * <p>
	 * Para inicializar uma fachada para utilização do Framework Tellevia é preciso
	 * passar a configuração. Exemplo:<br>
	 * <br>
	 * {@code @FRAMEWORK(FECHARCOMUNICACAO=TRUE;LOGMEMORIA=2000; APLICACONFIGURACAO=TRUE)}<br>
	 * {@code @SOCKET(TIMEOUT=10000;HOST=192.168.0.1;PORT=9100)} 
	 * {@code @BLUETOOTH(TIMEOUT=5;ADDRESS=11:AA:11:BB:22:CC)}
	 * Para o bluetooth é obrigatório determinar um ADDRESS (MAC) ou NAME válido; TIMEOUT em segundos. 
	 * </p>
	 * 
	 * @param context Contexto caso utilize o bluetooth do aplicativo.
	 * @param configuracao Configuração no padrão inicial.
	 * @return Fachada a ser utilizada durante a utilização.
	 * @throws TelleviaException Informa algum erro de configuração no padrão inicial.
	 */
	public static TelleviaMobile inicializar(Context context, String configuracao) throws TelleviaException
	{
		return inicializar(context, FRAMEWORK, configuracao);
	}
	
	/**
	 * <p>
	 * Para inicializar uma fachada para utilização do Framework Tellevia é preciso
	 * passar a configuração. Exemplo:<br>
	 * <br>
	 * {@code @FRAMEWORK(FECHARCOMUNICACAO=TRUE;LOGMEMORIA=2000; APLICACONFIGURACAO=TRUE)}<br>
	 * {@code @SOCKET(TIMEOUT=10000;HOST=192.168.0.1;PORT=9100)} 
	 * {@code @BLUETOOTH(TIMEOUT=5;ADDRESS=11:AA:11:BB:22:CC)}
	 * Para o bluetooth é obrigatório determinar um ADDRESS (MAC) ou NAME válido; TIMEOUT em segundos. 
	 * </p>
	 * 
	 * @param context Contexto caso utilize o bluetooth do aplicativo.
	 * @param configuracao Configuração no padrão inicial.
	 * @return Fachada a ser utilizada durante a utilização.
	 * @throws TelleviaException Informa algum erro de configuração no padrão inicial.
	 */
	public static TelleviaMobile inicializar(Context context, String fachada, String configuracao) throws TelleviaException
	{
		try 
		{
			return new TelleviaMobile(context, fachada, configuracao);	
		}
		catch(TelleviaComunicacaoException e)
		{
			// TRATAEXCECAO is looked up in the raw configuration text because the facade was never
			// built. The value is whatever follows the next '=', and only a case-insensitive
			// "TRUE" prefix rethrows. Otherwise the caller receives null and must check for it.
			int inicioFrameworkTrataExcecao = configuracao.indexOf("TRATAEXCECAO");
			
			if(inicioFrameworkTrataExcecao != -1)
			{
				String auxFramework = configuracao.substring(inicioFrameworkTrataExcecao); 
				String valorParam = auxFramework.substring(auxFramework.indexOf("=")+1);
				
				if(valorParam.toUpperCase().startsWith("TRUE"))
					throw e;
			}
		}
		catch (Exception e) 
		{
			// This also catches runtime failures from outside the library's own exceptions, such
			// as a NumberFormatException from a non-numeric LOGMEMORIA. They are wrapped and
			// raised only when TRATAEXCECAO starts with TRUE.
			int inicioFrameworkTrataExcecao = configuracao.indexOf("TRATAEXCECAO");
			
			if(inicioFrameworkTrataExcecao != -1)
			{
				String auxFramework = configuracao.substring(inicioFrameworkTrataExcecao); 
				String valorParam = auxFramework.substring(auxFramework.indexOf("=")+1);
				
				if(valorParam.toUpperCase().startsWith("TRUE"))
					throw new TelleviaException("Não pôde construir a fachada."+"[CAUSE : "+e.getMessage()+"]");
			}
		}
		
		return null;
	}
	/**
	 *<p>Protótipo inicial, construtor de instancia da fachada inicial.</p>
	 *
	 * @param configuracao Dados da configuração inicial.
	 * @throws TelleviaException Erro de inicialização.
	 */
	private TelleviaMobile(Context context, String fachada, String configuracao) throws TelleviaException
	{
		this.context = context;
		
		// Created before the @FRAMEWORK block is parsed, because LOGMEMORIA=n calls into it at
		// once.
		logMemoria = new LogMemoria();
		
		// Defaults must be in place before definirValorFramework, which rejects any key missing
		// from this map. They also set the behaviour when the configuration has no @FRAMEWORK
		// block.
		mpConstFramework = new HashMap<String, String>();
		
		mpConstFramework.put("FECHARCOMUNICACAO", "FALSE");
		mpConstFramework.put("LOGMEMORIA", "0");
		mpConstFramework.put("TRATAEXCECAO", "FALSE");
		mpConstFramework.put("APLICACONFIGURACAO", "TRUE");
		mpConstFramework.put("CHAVEWSNFCE", "");
		
		// Default facade names are "FRAMEWORK_" plus the instance counter, e.g. "FRAMEWORK_1" for
		// the first. The name is set before any log call because the memory log keeps only
		// messages whose label equals it.
		nomeFachada = fachada.equals(TelleviaMobile.FRAMEWORK)?FRAMEWORK+"_"+numInstances:fachada;
		//Inicio Framework startsWith
		if(!configuracao.startsWith("@"))
			throw new TelleviaComunicacaoException("Não foi encontrado um identificador de configuração inciado por '@'.");
		
		int inicioFramework = configuracao.indexOf("@FRAMEWORK");
		
		if(inicioFramework != -1)
		{
			String auxFramework = configuracao.substring(inicioFramework);
			
			// Only the presence of both parentheses somewhere after @FRAMEWORK is checked, not
			// their order.
			if( !(auxFramework.indexOf("(") != -1 && auxFramework.indexOf(")") != -1))
				throw new TelleviaComunicacaoException("Formatação incorreta." +
						" Não foi identificado o '(' e o ')' que delimitam o identificador de configuração @FRAMEWORK");
			
			definirValorFramework( auxFramework.substring(0,auxFramework.indexOf(")")+1) );
		}
		
		log(1, "Faz nova fachada [Instancia = "+(numInstances)+"]");
		
		if(inicioFramework!=-1)
		{
			// When @FRAMEWORK comes first, the first ')' in the string is its own, so everything
			// after it is kept. Otherwise only the text before @FRAMEWORK is kept, and anything
			// following the block is dropped. Both "@FRAMEWORK(LOGMEMORIA=10)@Socket(PORT=9100)"
			// and "@Socket(PORT=9100)@FRAMEWORK(LOGMEMORIA=10)" leave "@Socket(PORT=9100)".
			if(inicioFramework==0)
				configuracao = configuracao.substring(configuracao.indexOf(")")+1);
			else
				configuracao = configuracao.substring(0,configuracao.indexOf("@FRAMEWORK"));
		}
		
		// Only the first communication identifier is used, up to the first ')'. Without one, the
		// default communication is assigned.
		int inicioComunicacao = configuracao.indexOf("@");
		
		if(inicioComunicacao==-1)
		{
			this.comm = AComunicacao.COMUNICACAO_PADRAO; // Utilizou a configuração Default.
		}
		else
		{
			if( !(configuracao.indexOf("(") != -1 && configuracao.indexOf(")") != -1))
				throw new TelleviaComunicacaoException("Formatação incorreta." +
					" Não foi identificado o '(' e ')' que delimitam o identificador de configuração de Comunicação.");
			
			String tmpEnviar =  configuracao.substring(inicioComunicacao
					, configuracao.indexOf(")")+1);
			
			Map<String, String> mpComunicacao = new HashMap<String, String>();
			
			definirValorComunicacao(mpComunicacao, tmpEnviar);
			this.comm = AComunicacao.getComunicacao(context, mpComunicacao);
		}
		
		// Incremented only after a successful build, so a failed inicializar reuses the number for
		// the next facade.
		numInstances++;
		log(16, "Nova Fachada criada!");
	}
	
	private void log(int level, String msg)
	{
		TelleviaLogger.getReference().log(level,this.nomeFachada,msg);
	}
	
	/* *
	 *<p>Retorna a versão do Framework. Exemplo<br>
	 *versão 3.9.9<br>
	 *{@code 3-> major} <br>
	 *{@code 9-> minor} <br>
	 *{@code 9-> correc} <br>
	 *</p>
	 * */
	public static String retornaVersao()
	{
		// Two digits per part, e.g. "03.09.09".
		return String.format("%02d.%02d.%02d",MAJOR_VERSION,MINOR_VERSION,BUILD_VERSION);
	}
	//CONSTRUTOR - FIM
	
	//MAIN - INÍCIO - Prototipos iniciais
	/**
	 * <p>
	 * Inicializar a <b>comunicação com a impressora.</b>
	 * </p>
	 * 
	 * @return 0, se ok. -1, caso algum erro ocorra.
	 * @throws TelleviaException Informa algum erro de comunicação.
	 */
	public int iniciarComunicacao() throws TelleviaException
	{
		try 
		{
			this.comm.iniciar();

			return 0;
		} 
		catch ( TelleviaComunicacaoException e) 
		{
			// Any TRATAEXCECAO value other than the exact text "FALSE" rethrows, so "false" or "
			// FALSE" count as throwing. The same comparison decides every exception handler in the
			// class.
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
				throw e;
		}
		
		return -1;
	}
	
	/**
	 * <p>
	 * Fecha a <b>comunicação com a impressora.</b>
	 * </p>
	 * 
	 * @return 0, se ok. -1, caso algum erro ocorra
	 * @throws TelleviaException Informa algum erro de comunicação.
	 */
	public int fecharComunicacao() throws TelleviaException 
	{
		try 
		{
			this.comm.fechar();
			
			return 0;
		} 
		catch (TelleviaComunicacaoException e) 
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
				throw e;
		}
		
		return -1;
	}
	//MAIN - FIM
	/*
	 * CHECKSUM - INICIO.
	 * */
	public String checkSum(String sComando)
	{
		// XOR of the low byte of every char; for example, "AB" gives 0x41 ^ 0x42 = 0x03. The
		// result is three chars: the checksum, then two zero chars. The second char becomes 0x0D
		// when the checksum is 0x00, 0x1B, 0x1C or 0x1D.
		long checksum=0;					  // Acumula o cálculo
		char[] auxCS1 = sComando.toCharArray();  // Armazena sComando em um array de caracteres
		char[] auxCS2 = new char[3];
		
		// The mask keeps only the low byte at each step, so higher char bits never affect the
		// result.
		for(int i=0;i<sComando.length();i++)
			checksum = (checksum ^ auxCS1[i]) & 0xff;
		
		auxCS2[0] = (char)checksum;
		auxCS2[1] = (char)0x00;
		auxCS2[2] = (char)0x00;
		
		if( checksum == 0x1b || checksum == 0x1c || checksum == 0x1d || checksum == 0x00)
			auxCS2[1] = (char)0x0d;
		
		return new String(auxCS2);	
	} 
	/*
	 * CHECKSUM - FIM
	 * */
	//MANIPULAÇÃO DO BLUETOOTH - INÍCIO
	/**
	 * <p>
	 * Método baseado em {@link BluetoothAdapter}. Disponibiliza a lista com todos 
	 * os dispositivos <b>bluetooth já emparelhados</b>.
	 * </p>
	 * 
	 * @return Lista com dispositivos emparelhados, no formato<br>
	 * <br>
	 * <pre>[MAC] [IDENTIFICAÇÃO]</pre>
	 * ou {@code null}, caso não seja possível localizar os dispositivos.
	 */
	public static List<String> retornaDispositivosBluetooth() throws TelleviaException
	{
		// Turns Bluetooth on when it is off, then waits for STATE_ON for at most ten 100 ms polls.
		// Any failure, including having no paired devices, is logged and yields null rather than
		// an exception.
		TelleviaLogger.getReference().log(4097, "DISCOVERY","Início de discovery.");
		
		List<String> lstComunicacao = null;
		
		try 
		{
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			
			if(bluetoothAdapter == null)
				throw new TelleviaComunicacaoException("Bluetooth não está presente ou está desligado.");	
			
			if(!bluetoothAdapter.isEnabled())
				bluetoothAdapter.enable();
			
			int count = 1;
			
			while(bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON)
			{
				if(count>10)
					throw new TelleviaComunicacaoException("Bluetooth não está presente ou está desligado.");
					
				count++;
				
				Thread.sleep(100);
			}
			
			// Waits until discovery reports started, for at most ten 100 ms polls and not at all
			// when it does not start, then cancels it at once. Only devices already paired are
			// listed, as "MAC [name]".
			count = 1;
			
			// Aguarda o início do discovery
			if( bluetoothAdapter.startDiscovery() )
				while( !bluetoothAdapter.isDiscovering() && count++ <= 10 )
					Thread.sleep(100);
			
			bluetoothAdapter.cancelDiscovery();
			
			
			Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
			
			if(pairedDevices.isEmpty())
				throw new TelleviaComunicacaoException("Não foi achado nenhum dispositivo para realizar a comunicação.");
			
			lstComunicacao = new ArrayList<String>();
			
			for(BluetoothDevice b: pairedDevices)
			{
				lstComunicacao.add(String.format("%s [%s]", b.getAddress(), b.getName()));
			}
		} 
		catch (Exception e) 
		{
			TelleviaLogger.getReference().log(69632, "DISCOVERY","Erro ao tentar localizar" +
					" algum dispositivo apto a se conectar. CAUSA["+e.getMessage()+"]");
		}
		
		TelleviaLogger.getReference().log(4112, "DISCOVERY","Discovery finalizado.");
		
		return lstComunicacao;
	}
	//MANIPULAÇÃO DO BLUETOOTH - FIM

	//MÉTODOS ENVIAR E RESPONDER COMANDOS - INICIO
	/**
	 * <p>
	 * Envia os <b>bytes</b> pela <b>comunicação</b>.
	 * </p>
	 * 
	 * @param buffer Contém os <b>bytes</b> a serem enviados.
	 * 
	 * @return 0, se ok. -1, caso algum erro ocorra
	 * @throws TelleviaException Informa algum erro de comunicação.
	 */
	public int enviarComando(String buffer) throws TelleviaException 
	{
		log(1,"enviarComando("+buffer+")");
		boolean res;
		try 
		{
			// Every plain send resets produto to OUTRO. enviarComando_FS switches it to ECF after
			// the send and before the read, and that order would be undone if the assignment moved
			// ahead of enviarComando.
			this.comm.produto = OUTRO;
			this.preDispatch(this.dispatchEnvio);
			res = this.comm.escreverDados(buffer);
			this.posDispatch(this.dispatchEnvio);
		} 
		catch (TelleviaComunicacaoException e) 
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
				throw e;
			res = false;
		}
		log(16,"enviarComando ["+(res?0:-1)+"]");
		if(res)
			return 0;
		return -1;
	}
	
	/**
	 * <p>
	 * Método que dispara leitura pela comunicação. Este método é bloqueante até o término do timeout da comunicação.
	 * </p>
	 * 
	 * @param charTmp Contém string resposta
	 * 
	 * @return 0, se ok. -1, caso algum erro ocorra
	 * @throws TelleviaException Informa algum erro de comunicação.
	 */
	public int respostaComando(char[] charTmp) throws TelleviaException 
	{
		log(1,"respostaComando( <Buffer de Tamanho "+charTmp.length+">)");
		boolean res;
		try 
		{
			this.preDispatch(this.dispatchResposta);
			res = this.comm.lerDados(charTmp);
			this.posDispatch(this.dispatchResposta);
		} 
		catch (TelleviaException e) 
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
				throw e;
			res = false;
		}
		log(16,"respostaComando ["+new String(charTmp).trim()
				+"] >> "+(res?0:-1)+" <<");
		if(res)
			return 0;
		
		return -1;
	}
	
	/**
	 * <p>
	 * Método utilizado para o envio e aguardo de resposta. Este possui como base o método
	 * <b>int enviarComando(String buffer)</b> seguido de
	 * <b>int respostaComando(char[] charTmp)</b>
	 * </p>
	 * 
	 * @param buffer Contém os <b>bytes</b> a serem enviados.
	 * @param charTmp Contém o valor da resposta.
	 * 
	 * @return 0, se ok. -1, caso algum erro ocorra.
	 * @throws TelleviaException Informa algum erro de comunicação ou leitura.
	 */
	public int enviarResponderComando(String buffer, char[] charTmp) throws TelleviaException 
	{
			// The response is read only when the send returned 0.
			int ret;

			//Envia o dado ao produto
			ret = this.enviarComando(buffer);
			//Aguarda a resposta do produto
			if( ret == 0 )
				ret = this.respostaComando(charTmp);

			//Retorno final
			return ret;
	}
	
	/**
	 * <p>
	 * Método que tem por objetivo verificar se a comunicação está ativa.
	 * </p>
	 * - Este método não realiza comunicação.
	 * 
	 * @return 0, se ok. -1, caso algum erro ocorra
	 */
	public int retornarStatusConexao() 
	{
		// Asks the communication object only; no data is exchanged.
		return this.comm.isConnected()?0:-1;
	}

	/**
	 * <p>
	 * Método que tem por objetivo retornar campos de configuração setados pela inicialização do framework.
	 * A string deve seguir a seguinte sintaxe:<br>
	 * @FRAMEWORK( PARÂMETRO ) ou @TipoComunicacao( PARÂMETRO ), Exemplo:<br>
	 * @FRAMEWORK(FECHARCOMUNICACAO)
	 * @SOCKET(HOST)
	 * @BLUETOOTH(TIMEOUT)
	 * @param ParametroOsCom String com os identificadores e os nomes dos parâmetros.
	 * @param vlrParametros Entrada para receber as strings de configuração
	 * @return 0, se ok ou -1
	 */
	public int retornarParametros(String ParametroOsCom, String[] vlrParametros) throws TelleviaException 
	{
		try 
		{
			
			// count runs across all identifiers, so values land in vlrParametros in the order
			// requested. An array that is too small raises ArrayIndexOutOfBoundsException, which
			// the generic catch below handles.
			int count = 0;
			
			if(!ParametroOsCom.trim().startsWith("@"))
				throw new TelleviaException("Parametro inválido, deve iniciar por @.");
			
			// Splits on runs of '@', ';' and spaces. For example,
			// "@FRAMEWORK(LOGMEMORIA,TRATAEXCECAO)@SOCKET(HOST)" gives ["",
			// "FRAMEWORK(LOGMEMORIA,TRATAEXCECAO)", "SOCKET(HOST)"]. Because spaces split too, a
			// list such as "(LOGMEMORIA, TRATAEXCECAO)" breaks into pieces and is rejected.
			String[] iniciais = ParametroOsCom.split("[@; ]+");
			
			for(int i=1; i<iniciais.length;i++)
			{
				if( iniciais[i].trim().equals(""))
					continue;
				
				if( !(iniciais[i].indexOf("(") != -1 && iniciais[i].indexOf(")") != -1))
					throw new TelleviaComunicacaoException("Parametro incorreto." +
							" Não foi identificado o '(' e o ')' que delimitam o identificador de configuração @FRAMEWORK");
				
				if(iniciais[i].startsWith(FRAMEWORK))
				{
					String[] postIniciais = iniciais[i].substring(iniciais[i].indexOf("(")+1).split("[(),]+");
					
					for(int ik=0;ik<postIniciais.length;ik++)
					{
						if( postIniciais[ik].trim().equals(""))
							continue;
						
						// Framework keys are matched case-sensitively against the upper-case
						// names.
						String aux = this.mpConstFramework.get(postIniciais[ik]);
						
						if(aux!=null)
						{
							vlrParametros[count] = aux; 
							count++;
						}
						else
							throw new TelleviaComunicacaoException("Parametro incorreto." +
								" Não foi possível encontrar a chave '"+postIniciais[ik]+"' no identificador de configuração @FRAMEWORK");	
					}
				}
				else if(iniciais[i].startsWith("SOCKET") || iniciais[i].startsWith("BLUETOOTH") || iniciais[i].startsWith("SERIAL"))
				{
					// Only identifiers written SOCKET, BLUETOOTH or SERIAL in upper case reach this
					// branch; their keys go to the communication's getParameter.
					String[] postIniciais = iniciais[i].substring(iniciais[i].indexOf("(")+1).split("[(),]+");
					
					for(int ik=0;ik<postIniciais.length;ik++)
					{
						if( postIniciais[ik].trim().equals(""))
							continue;
						
						String aux = this.comm.getParameter(postIniciais[ik]);
						
						if(aux!=null)
						{
							vlrParametros[count] = aux;
							count++;
						}
						else
							throw new TelleviaComunicacaoException("Parametro incorreto." +
								" Não foi possível encontrar a chave '"+postIniciais[ik]+"' no identificador de configuração @FRAMEWORK");	
					}
				}
				else
					throw new TelleviaException("Configuração incorreta ou inexistente. ["+iniciais[i]+"].");
			}
				
		} 
		catch (TelleviaException e) 
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
				throw e;
			
			return -1;
		} 
		catch (Exception e) 
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
				throw new TelleviaException("Erro ao pegar os parâmetros."+" [CAUSE :"+e.getMessage()+"]");
			else
				return -1;
		}
		
		return 0;
	}
	
	/**
	 * <p>
	 * Retorna o valor de um parâmetro de configuração do <b>framework</b>
	 * </p>
	 * 
	 * @param chave Nome do parâmetro que deseja saber o valor.
	 * 
	 * @return String Devolve o valor configurado na inicialização ou {@code null}, 
	 * caso a chave não possua valor associado.
	 */
	public String retornarParametroFramework(String chave)
	{
		if(chave==null)
			return null;
		
		if(this.mpConstFramework.containsKey(chave))
			return this.mpConstFramework.get(chave);
			
		return null;
	}
	
	/**
	 * <p>
	 * Retorna o valor de um parâmetro de configuração da <b>comunicação</b>
	 * </p>
	 * 
	 * @param chave Nome do parâmetro que deseja saber o valor.
	 * 
	 * @return String Devolve o valor configurado na inicialização ou {@code null}, 
	 * caso a chave não possua valor associado.
	 */
	public String retornarParametroComunicacao(String chave)
	{
		if(chave==null)
			return null;
		
		try 
		{
			// Unknown keys arrive as TelleviaComunicacaoException and are reported here as null.
			return this.comm.getParameter(chave);
		} 
		catch (TelleviaComunicacaoException e) 
		{
			return null;
		}	
	}
	//MÉTODOS ENVIAR E RESPONDER COMANDOS - FIM
	//MÉTODOS ENVIAR E RESPONDER COMANDOS FS - INICIO
	/**
	 * <p>
	 * Envia um comando FS e retorna a resposta da impressora.
	 * </p>
	 * 
	 * @param chByteTipo Determina o tipo de comando
	 * @param msg Código do ECF (3 dígitos) seguido dos dados do comando
	 * @param charTmp Buffer que recebe a resposta
	 * 
	 * @return 0, se ok. -1, caso algum erro ocorra.
	 * @throws TelleviaException Informa algum erro de comunicação
	 * e também gera exceções referentes ao retorno não esperado da Impressora Fiscal.
	 */
	public int enviarComando_FS(String chByteTipo, String msg, char[] charTmp) throws TelleviaException 
	{
		try 
		{
			// The first three characters are a decimal ECF number sent as a single char. For
			// example, "001ABC" gives char 1 and data "ABC". The frame is 0x1C, then the type,
			// that char, the data and the three-char checksum.
			char chByteECF = (char) Integer.parseInt(msg.substring(0,3));
			String buffer = msg.substring(3);
					
			int iCodigo = 0;
			
			String strComando = (char)iCSFS_CODIGO+chByteTipo+chByteECF+buffer;
			String strCheckSum = this.checkSum(strComando);
			strComando = strComando+strCheckSum;
			iCodigo = enviarComando(strComando);
			
			if( iCodigo == 0 )
			{
				// Set here rather than before enviarComando, which resets produto to OUTRO.
				this.comm.produto = ECF;
				iCodigo = respostaComando(charTmp);
			}
			
			String retorno = new String(charTmp);
			
			int idxRetorno = retorno.indexOf(":");
			if (idxRetorno == -1 )
				throw new TelleviaECFException(-1,"Impressora obteve um erro na recepção e não pode completar a resposta."
					+" [Retorno : "+new String(charTmp)+"]");
			
			// The reply is read from its first ':'. ":00000" means success; otherwise the five
			// digits after ':' are the error code, e.g. ":00123" gives 123. Type "R" is accepted
			// whatever the code.
			retorno = retorno.substring( idxRetorno );
			log(4097, "Retorno -> '"+retorno+"'");
			if (retorno.startsWith(":00000") || chByteTipo.equals("R") )
			{	
				if ( retorno.charAt(0) == ':' )
				{
					// On an F command, a seventh character of '4' (right after ":ddddd") makes the
					// call block in aguardaCompactacao.
					char ctmp = retorno.charAt(6);
					if( ctmp == '4')
					{
						/* *
						 *  Comandos de fechamento.
						 **/
						if (strComando.length() > 2)
							if ( chByteTipo.equals("F") )
							{
								/* *
								 *  Comando de fechamento de cupom ou de relatório gerencial aguardam a compactação.
								 **/
								iCodigo = aguardaCompactacao(charTmp);
							}
					}
				}
			}
			else
			{
				int codigoErro = Integer.parseInt(retorno.substring(1,6));
				throw new TelleviaECFException(codigoErro, "Impressora recebeu o comando mas retornou erro."
					+" [Retorno : "+new String(charTmp)+"]");
			}

			return iCodigo;
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
				throw e;
			else
				return -1;
		}
	}
	
	/**
	 * <p>
	 * Envia um comando com o tipo de comando <b>F</b>. Corresponde às funções
	 * fiscais (FS).
	 * </p>
	 * 
	 * @param comando String com o comando completo.
	 * <p>
	 * Tipo | ECF | Comando ( parametros )
	 * <br>
	 * Para mais informações seguir manual da impressora.
	 * </p>
	 * <p>
	 * <b>
	 * Ao enviar o comando, não enviar 0x1C. Enviar somente a string contendo tipo, ecf e dados
	 * </b>
	 * </p>
	 * @param buffer char[] com os dados de retorno.
	 * 
	 * @return 0, se ok. -1, caso algum erro ocorra.
	 * @throws TelleviaException Informa algum erro de comunicação.
	 */
	public int enviarComando_FS_F(String comando, char[] buffer)
	{
		// No throws clause is needed: TelleviaException is unchecked, as the rethrows in methods
		// without one show.
		return this.enviarComando_FS("F", comando, buffer);
	}
	
	/**
	 * <p>
	 * Envia um comando com o tipo de comando <b>R</b>. Corresponde às funções
	 * <b>relatórios</b> (FS).
	 * </p>
	 * 
	 * @param comando String com o comando completo json FS
	 * <p>
	 * Tipo | ECF | Comando ( parametros )
	 * <br>
	 * Para mais informações seguir manual da impressora.
	 * </p>
	 * <p>
	 * <b>
	 * Ao enviar o comando, não enviar 0x1C. Enviar somente a string contendo tipo, ecf e dados
	 * </b>
	 * </p>
	 * @param buffer char[] com os dados de retorno.
	 * 
	 * @return 0, se ok. -1, caso algum erro ocorra.
	 * @throws TelleviaException Informa algum erro de comunicação.
	 */
	public int enviarComando_FS_R(String comando, char[] buffer)
	{
		return this.enviarComando_FS("R", comando, buffer);
	}
	
	/**
	 * <p>
	 * Envia um comando com o tipo de comando <b>C</b>. Corresponde às funções
	 * <b>configurações</b> (FS).
	 * </p>
	 * 
	 * @param comando String com o comando completo json FS
	 * <p>
	 * Tipo | ECF | Comando ( parametros )
	 * <br>
	 * Para mais informações seguir manual da impressora.
	 * </p>
	 * <p>
	 * <b>
	 * Ao enviar o comando, não enviar 0x1C. Enviar somente a string contendo tipo, ecf e dados
	 * </b>
	 * </p>
	 * @param buffer char[] com os dados de retorno.
	 * 
	 * @return 0, se ok. -1, caso algum erro ocorra.
	 * @throws TelleviaException Informa algum erro de comunicação.
	 */
	public int enviarComando_FS_C(String comando, char[] buffer)
	{
		return this.enviarComando_FS("C", comando, buffer);
	}
	
	/* *
	 * Consulta a impressora até que a posição 6 do retorno indique '0' ou '8',
	 * aguardando o término da compactação.
	 * */
	private int aguardaCompactacao(char[] charTmp) throws TelleviaException
	{
		// Sends the 0x1D 0x06 query until position 6 of the reply is '0' or '8'. It polls every
		// 200 ms and waits one more second once done. Polling goes on as long as sends succeed,
		// and -1 is returned when a send or read fails. charTmp needs at least seven elements.
		int iCodigo = 0;
		
		char[] autoAux = {(char)0x1D,(char)0x06};
		String comando = new String(autoAux);
		
		// Se obteve erro de conexão, não entrará no loop.
		while( enviarComando(comando) >= 0 )
		{ 
			log(4096, "Aguardando Compactação");
			
			/* *
			 * Pegar atualização do comando.
			 * */
			for(int i=0; i < charTmp.length; i++)
			{
				// Blanked before each read so that a '0' or '8' left from the previous reply
				// cannot end the wait.
				charTmp[i] = ' ';
			}
			
			iCodigo = respostaComando(charTmp);
			
			if( iCodigo < 0 ) 
				break;
				
			if(charTmp[6]=='0' || charTmp[6]=='8')
			{
				try 
				{
					Thread.sleep((1*1000));
				}
				catch (InterruptedException e)
				{ throw new TelleviaException("Aguarda Compactação com erro. [CAUSE : "+e.getMessage()+"]"); }
				
				return iCodigo;
			}
		
			try 
			{
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{ throw new TelleviaException("Aguarda Compactação com erro. [CAUSE : "+e.getMessage()+"]"); }
		}
		
		return -1;
	}
	//MÉTODOS ENVIAR E RESPONDER COMANDOS FS - FIM
	//MÉTODOS CONF PARAMETROS - INICIO
	/**
	 * <p>
	 * Atualizar parâmetros de configuração disponíveis nos construtores. Exemplo:<br>
	 * <br>
	 * {@code @FRAMEWORK(FECHARCOMUNICACAO=TRUE;LOGMEMORIA=2000; APLICACONFIGURACAO=TRUE)}<br>
	 * {@code @SOCKET(TIMEOUT=10000;HOST=192.168.0.1;PORT=9100)} 
	 * {@code @BLUETOOTH(TIMEOUT=5;ADDRESS=11:AA:11:BB:22:CC)}
	 * </p>
	 * <pre>
	 * Layout do identificador:
	 * @keyword( parametro1=valor; parametro2=valor; parametro N=valor)
	 *
	 * =>FECHARCOMUNICACAO=TRUE realiza o evento Fechar a cada chamada bloqueante de comunicação.
	 * =>LOGMEMORIA=2000 seta o log de memória com um tamanho de 2000 itens; LOGMEMORIA=0 encerra o log.
	 * =>APLICACONFIGURACAO=TRUE significa que qualquer elemento configurado pelo
	 * keyword Comunicação irá ser utilizado imediatamente após o fim da execução do método.
	 * =>TRATAEXCECAO=FALSE significa que as Exceptions lançadas pelos métodos serão abolidas.
	 * =>TRATAEXCECAO=TRUE significa que as Exceptions lançadas pelos métodos serão lançadas.
	 * 
	 * Caso não seja informado um parâmetro, permanecerão os valores que estão carregados.</pre>
	 * 
	 * @param funcoes String de identificadores.
	 * @return 0, se ok. -1, caso algum erro ocorra.
	 * @throws TelleviaException Informa algum erro de comunicação.
	 */
	public int confParametros(String funcoes) throws TelleviaException
	{
		try 
		{
			if(!funcoes.startsWith("@"))
				throw new TelleviaComunicacaoException("Não foi identificado um identificador de configuração inciado por '@'.");
			
			int inicioFramework = funcoes.indexOf("@FRAMEWORK");
			
			if(inicioFramework != -1)
			{
				String auxFramework = funcoes.substring(inicioFramework);
				
				if( !(auxFramework.indexOf(")") != -1 && auxFramework.indexOf("(") != -1))
					throw new TelleviaComunicacaoException("Formatação incorreta." +
						" Não foi identificado o '(' e ')' que delimitam o identificador de configuração @FRAMEWORK");
				
				definirValorFramework( auxFramework.substring(0,auxFramework.indexOf(")")+1) );
			}
			
			if(inicioFramework!=-1)
			{
				if(inicioFramework==0)
					funcoes = funcoes.substring(funcoes.indexOf(")")+1);
				else
					funcoes = funcoes.substring(0,funcoes.indexOf("@FRAMEWORK"));
			}
			
			int inicioComunicacao = funcoes.indexOf("@");
			
			if(inicioComunicacao!=-1)
			{
				if( !(funcoes.indexOf("(") != -1 && funcoes.indexOf(")") != -1))
					throw new TelleviaComunicacaoException("Formatação incorreta." +
							" Não foi identificado o '(' e ')' que delimitam o identificador de configuração de Comunicação.");
				
				String tmpEnviar =  funcoes.substring(inicioComunicacao
						, funcoes.indexOf(")")+1);
				
				Map<String, String> mpComunicacao = new HashMap<String, String>();
				
				definirValorComunicacao(mpComunicacao, tmpEnviar);
				
				// With an existing communication, every key named goes through setParameter one at
				// a time. A new communication is built when comm is null or still the default one,
				// which implements nothing.
				if(this.comm != null && this.comm != AComunicacao.COMUNICACAO_PADRAO)
				{
					Set<String> keys = mpComunicacao.keySet();
					
					Iterator<String> it = keys.iterator();
					String chave;
					
					while(it.hasNext())
					{
						chave = it.next();
						this.definirValorComunicacao(chave, mpComunicacao.get(chave));
					}
				}
				else
					this.comm = AComunicacao.getComunicacao(this.context, mpComunicacao);
				
				// Marks changes as pending. posDispatch below closes and reopens the link when
				// APLICACONFIGURACAO is TRUE, and clears this flag only after the reopen succeeds.
				// A failed reopen leaves it set for the next call.
				this.blFlagAplicaComunicacao = true;
			}
			
			// When only @FRAMEWORK was given, the flag stays false and this does nothing.
			this.posDispatch(this.dispatchParametro);
		}
		catch (TelleviaComunicacaoException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
				throw e;
			else
				return -1;
		} 
		return 0;
	}
	
	/**
	 * Passa os valores iniciais e seus respectivos dados para o mpComunicacao.
	 * @param mpComunicacao
	 * @param tmpEnviar
	 */
	private void definirValorComunicacao(Map<String, String> mpComunicacao, String tmpEnviar)
	{
		String[] tmpDividir = tmpEnviar.split("@|\\(|\\)|;");
		
		if( tmpDividir.length < 3 || tmpDividir[1].trim().equals("") )
			throw new TelleviaComunicacaoException("Não foi encontrado parâmetros para o identificador de Comunicação.");
		
		for(int i=2; i < tmpDividir.length; i++)
		{
			if(tmpDividir[i].trim().equals(""))
				throw new TelleviaComunicacaoException("Parâmetro de inicialização incorreto! Cheque o parâmetro "+(i-1)+
						" do identificador de Comunicação."); 
			
			// Exactly one '=' is required. "IP=" splits into one piece and a value containing '='
			// splits into three, and both are rejected.
			String[] tmpDividir2 = tmpDividir[i].split("=");
		
			if(tmpDividir2.length != 2)
				throw new TelleviaComunicacaoException("Parâmetro de inicialização incorreto! Cheque o parâmetro "+(i-1)+
					" do identificador de Comunicação.");

			// Keys are upper-cased and trimmed; values are kept as given.
			mpComunicacao.put(tmpDividir2[0].toUpperCase().trim(), tmpDividir2[1]);
		}
		
		// An update of an existing communication keeps only the keys it names.
		if(this.comm != null && this.comm != AComunicacao.COMUNICACAO_PADRAO)
			return;
		
		if(!mpComunicacao.containsKey("NOME"))
		{
			// For a new one NOME and TIPO are added, so the map carries them even when the caller did not
			// write them. numInstances is read at call time, so from confParametros it may differ
			// from this facade's own number.
			mpComunicacao.put("NOME", "##"+TelleviaMobile.numInstances);
		}
		
		mpComunicacao.put("TIPO", tmpDividir[1].toUpperCase());
	}
	
	private void definirValorFramework(String tmpEnviar)
	{
		
		String[] tmpDividir = tmpEnviar.split("@FRAMEWORK|\\(|\\)|;");
		
		if( tmpDividir.length < 3 )
			throw new TelleviaComunicacaoException("Não foi encontrado parâmetros para o identificador @FRAMEWORK. Pelo menos um deve ser configurado.");
		
		for(int i=2; i < tmpDividir.length; i++)
		{
			if(tmpDividir[i].trim().equals(""))
				throw new TelleviaComunicacaoException("Parâmetro de inicialização incorreto! Cheque o parâmetro "+(i-1)+
						" do identificado @FRAMEWORK.");
			
			int idxValor = tmpDividir[i].indexOf('=');
			
			if(idxValor <= 0)
				throw new TelleviaComunicacaoException("Parâmetro de inicialização incorreto! Cheque o parâmetro "+(i-1)+
						" do identificado @FRAMEWORK.");
			
			// Splitting at the first '=' lets a value contain more '=' signs. An empty key
			// (idxValor 0) has already been rejected above.
			String chave = tmpDividir[i].substring(0, idxValor);
			String valor = tmpDividir[i].substring(idxValor+1);
			
			if(!this.mpConstFramework.containsKey(chave.toUpperCase().trim()))
				throw new TelleviaComunicacaoException("Parâmetro do identificado @FRAMEWORK inesistente!"
						+" Parametro["+chave+"="+valor+"]");
			
			// The key is stored upper-cased and trimmed, but the value is kept exactly as written,
			// spaces included. Every later equals("FALSE") or equalsIgnoreCase("TRUE") check sees
			// that raw text.
			this.mpConstFramework.put(chave.toUpperCase().trim(), valor);
			
			if(chave.trim().equalsIgnoreCase("LOGMEMORIA"))
			{
				// The value is stored before it is parsed. A non-numeric LOGMEMORIA therefore
				// leaves the map updated and then throws NumberFormatException, which the
				// TelleviaComunicacaoException handlers do not catch. A negative size is stored but
				// leaves the memory log untouched.
				int idx = Integer.parseInt(valor);
				if(idx>0)
					this.logMemoria.iniciaLog(idx);
				else if(idx==0)
					this.logMemoria.fechaLog();
			}
		}
	}
	
	/**
	 * Atualiza os parâmetros de uma comunicação específica
	 * @param nome do parâmetro da comunicação específica
	 * @param valor do parâmetro da comunicação
	 * @throws TelleviaException erro ao atualizar o parâmetro
	 */
	private void definirValorComunicacao(String nome, String valor) throws TelleviaException
	{
		this.comm.setParameter(nome, valor);
	}
	//MÉTODOS CONF PARAMETROS - FIM
	
	/* Método para setar context apos iniciar fachada -> inicializar.
	 * 
	 */
	public void setContext(Context handler)
	{
		// The facade and its communication both get the new context. The facade's copy is the one
		// gerarXmlInfo uses to read the MAC address.
		this.context = handler;
		this.comm.setContext(handler);
	}
	
	//Metodos NFCe - Inicio 

	/*Necessário para abrir o NFCe*/
	private void construtor()
	{
		// Every NFCe method calls this lazily on first use, and later calls reuse the same NFCe
		// instance.
		nf = new NFCe();
		iniciado = true;
	}

	/*GERA XML AUXILIAR PARA FUNCIONAR VÁRIAS VEZES SEM FECHAR O XML AUXILIAR*/
	void GerarXML() throws TelleviaException
	{
		if(!iniciado)
			construtor();
		try
		{
			nf.GerarXmlAuxiliar();
		}
		catch (TelleviaException e)
		{
			throw e;
		}		
	}

	/* Alterando o valor da tag desejada*/
	public int RegAlterarValor_NFCe(String bpath, String bNovoValor)throws TelleviaException
	{
		if(!iniciado)
			construtor();
		
		int retorno;
		
		try
		{
			nf.GerarXmlAuxiliar();
			retorno = nf.RegAlterarValor_NFCe(bpath, bNovoValor);
			log(16,"RegAlterarValor_NFCe"+" [ Registro alterado com sucesso. Tag: "+bpath+" | Valor: "+bNovoValor+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"RegAlterarValor_NFCe"+" [ "+e.getMessage().toString()+"]");
				throw e;
			}
			else
				return nf.erro;
		}	
		return retorno;
	}
	
	/* Retorna valor da tag desejada*/
	public int regRetornarValor_NFCe(String bpath, char[] strValor)throws TelleviaException
	{
		if(!iniciado)
			construtor();

		int retorno;

		try
		{
			nf.GerarXmlAuxiliar();
			retorno = nf.retornarValorTag_Nfce(bpath, strValor);
			log(16,"regRetornarValor_NFCe"+" [ Registro encontrado. Tag: "+bpath+" | Valor: "+strValor+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"regRetornarValor_NFCe"+" [ "+e.getMessage().toString()+"]");
				throw e;
			}
			else
				return nf.erro;
		}
		return retorno;
	}
 
	/*Abrindo o NFCe*/
	public int aCFAbrir_NFCe(String NumOperador, String CPF, String NomeRazaoSocial, String codigo, String NumDoc, String NomeRua, String NumEndereço, String NomeBairro, String NomeCidade)throws TelleviaException
	{
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();
			String[] vetParametros = new String[9];
			vetParametros[0] = NumOperador;
			vetParametros[1] = CPF;
			vetParametros[2] = NomeRazaoSocial;
			vetParametros[3] = codigo;
			vetParametros[4] = NumDoc;
			vetParametros[5] = NomeRua;
			vetParametros[6] = NumEndereço;
			vetParametros[7] = NomeBairro;
			vetParametros[8] = NomeCidade;
			nf.abrirNFCePersistencia(vetParametros);
			log(16,"aCFAbrir_NFCe"+" [ Registrado com sucesso "+vetParametros+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFAbrir_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;
			}
			else
			{
				return nf.erro;
			}
		}	
		return nf.erro;
	}

	/*Abrindo o NFCe com Nnf e série passados para Impressora*/
	public int aCFAbrirNumSerie_NFCe(String Nnf, String serie, String NumOperador, String CPF, String NomeRazaoSocial, String codigo, String NumDoc,
	                                String NomeRua, String NumEndereço, String NomeBairro, String NomeCidade)
	{
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();
			String[] vetParametros = new String[11];
			vetParametros[0] = Nnf;
			vetParametros[1] = serie;
			vetParametros[2] = NumOperador;
			vetParametros[3] = CPF;
			vetParametros[4] = NomeRazaoSocial;
			vetParametros[5] = codigo;
			vetParametros[6] = NumDoc;
			vetParametros[7] = NomeRua;
			vetParametros[8] = NumEndereço;
			vetParametros[9] = NomeBairro;
			vetParametros[10] = NomeCidade;
			nf.abrirNumSeriePersistencia(vetParametros);
			log(16,"aCFAbrirNumSerie_NFCe"+" [ Registrado com sucesso, Nnf "+Nnf+" e Série "+serie+" ]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFAbrirNumSerie_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;
			}
			else
			{
				return nf.erro;
			}
		}	
		return nf.erro;
	}
	 
	/*Vendendo pelo NFCe*/
	public int aCFVender_NFCe(String CodigoProduto, String Descricao, String Quantidade, String TipoQuantidade, String ValorUnitario, String TipoDesconto, String Desconto, String CFOP_CST)throws TelleviaException
	{ 
		if(!iniciado)
			construtor();
		try
		{
			nf.GerarXmlAuxiliar();
			String[] vetParametros = new String[8];
			vetParametros[0] = CodigoProduto;
			vetParametros[1] = Descricao;
			vetParametros[2] = Quantidade;
			vetParametros[3] = TipoQuantidade;
			vetParametros[4] = ValorUnitario;
			vetParametros[5] = TipoDesconto;
			vetParametros[6] = Desconto;
			vetParametros[7] = CFOP_CST;
			nf.venderNFCePersistencia(vetParametros);
			log(16,"aCFVender_NFCe"+" [ Registrado com sucesso "+vetParametros+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFVender_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;
			}
			else
				return nf.erro;
		}
	
		return nf.erro;
	}

	/*Configurando o ICMS00.*/
	public int aCFConfICMS00_NFCe(String CSTICMS, String IndiceRegraICMS, String Modalidade, String ModalidadeST)
	{	
		if(!iniciado)
			construtor();
		try
		{
			nf.GerarXmlAuxiliar();
			String[] vetParametros = new String[4];
			vetParametros[0] = CSTICMS;
			vetParametros[1] = IndiceRegraICMS;
			vetParametros[2] = Modalidade;
			vetParametros[3] = ModalidadeST;	
			nf.configIcms00(vetParametros);
			log(16,"aCFConfICMS00_NFCe"+" [ Registrado com sucesso ]");	
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFConfICMS00_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}

	/*Configurando o ICMS40.*/
	public int aCFConfICMS40_NFCe(String CSTICMS, String IndiceRegraICMS, String vlrICMSDeson, String MotdesICMS)
	{	
		if(!iniciado)
			construtor();
		try
		{
			nf.GerarXmlAuxiliar();
			String[] vetParametros = new String[4];
			vetParametros[0] = CSTICMS;
			vetParametros[1] = IndiceRegraICMS;
			vetParametros[2] = vlrICMSDeson;
			vetParametros[3] = MotdesICMS;	
			nf.configIcms40(vetParametros);
			log(16,"aCFConfICMS40_NFCe"+" [ Registrado com sucesso ]");	
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFConfICMS40_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}

	/*Configurando o ICMS60.*/
	public int aCFConfICMS60_NFCe(String CSTICMS, String IndiceRegraICMS, String vlrbcstret, String vlrICMSstret)
	{	
		if(!iniciado)
			construtor();
		try
		{
			nf.GerarXmlAuxiliar();
			String[] vetParametros = new String[4];
			vetParametros[0] = CSTICMS;
			vetParametros[1] = IndiceRegraICMS;
			vetParametros[2] = vlrbcstret;
			vetParametros[3] = vlrICMSstret;	
			nf.configIcms60(vetParametros);
			log(16,"aCFConfICMS60_NFCe"+" [ Registrado com sucesso ]");	
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFConfICMS60_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}

	/*Vendendo pelo NFCe juntamente com metodos abrir e fechar cupom*/
	public int aCFVenderCompleto_NFCe(String Info, String CPF, String NomeRazaoSocial, String DadosOp, String CodigoProduto, 
	String CodItem, String Descricao, String Quantidade, String TipoUnid, String Preco, String Desconto)throws TelleviaException
	{
		if(!iniciado)
			construtor();
		try
		{
			nf.GerarXmlAuxiliar();
			nf.venderCompletoNFCePersistencia( Info,  CPF,  NomeRazaoSocial,  DadosOp,  CodigoProduto, 
												CodItem,  Descricao,  Quantidade,  TipoUnid,  Preco, Desconto);
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFVenderCompleto_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}

	/*Totalizando pelo NFCe*/
	public int aCFTotalizar_NFCe(String tipoDescAcresTotal, String ValorDescAcresTotal)throws TelleviaException
	{
		if(!iniciado)
			construtor();
		try
		{
			nf.GerarXmlAuxiliar();
			String[] vetParametros = new String[2];
			vetParametros[0] = tipoDescAcresTotal;
			vetParametros[1] = ValorDescAcresTotal;
			nf.totalizarNFCePersistencia(vetParametros);
			log(16,"aCFTotalizar_NFCe"+" [ Registrado com sucesso "+vetParametros+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFTotalizar_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}

	/*Efetuando pagamento pelo NFCe*/
	public int aCFEfetuarPagamento_NFCe(String formaPagamento, String valorCompra)throws TelleviaException
	{
		if(!iniciado)
			construtor();
		try
		{
			nf.GerarXmlAuxiliar();
			String[] vetParametros = new String[2];
			vetParametros[0] = formaPagamento;
			vetParametros[1] = valorCompra;
			nf.pagarNFCePersistencia(vetParametros);
			log(16,"aCFEfetuarPagamento_NFCe"+" [ Registrado com sucesso "+vetParametros+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFEfetuarPagamento_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}

	/*Encerrando NFCe*/		
	public int tCFEncerrar_NFCe(String infAdicionais)throws TelleviaException
	{
		if(!iniciado)
			construtor();
		try
		{
			nf.GerarXmlAuxiliar();
			nf.encerrarNFCePersistencia("pszInfoAdic", infAdicionais);
			log(16,"aCFEncerrar_NFCe"+" [ Registrado com sucesso "+infAdicionais+"]");

			// Marks the pending send as a sale for the contingency paths. tpEmis 9 means emission
			// is already in contingency, so the document goes straight to
			// iniciarContingenciaOnline.
			tipoEnvio = "NFCE";
			if(nf.pesquisarValor("IDE\\tpEmis").equals("9"))
				iniciarContingenciaOnline(109);
			else
				GerarXML_migrate();
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFEncerrar_GNE"+" [ Erro: "+e.getMessage()+"]");
				throw e;
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}

	/*Cancelando item do NFCe pelo número*/
	public int aCFCancelarItem_NFCe(String infNumeoprItemCancelar)throws TelleviaException
	{	
		if(!iniciado)
			construtor();
		try
		{
			nf.GerarXmlAuxiliar();
			nf.cancelarItemNFCePersistencia(infNumeoprItemCancelar);
			log(16,"aCFCancelarItem"+" [ Cancelado com sucesso item"+infNumeoprItemCancelar+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFCancelarItem"+" [ Erro: "+e.getMessage()+"]");
				throw e;
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}

	/*Cancelando parcialmente itens do NFCe pelo número*/
	public int aCFCancelarItemParcial_NFCe(String pszNumeOpr, String pCancelarQuantidadeItem)
	{	
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();
			nf.cancelarItemParcialNFCePersistencia(pszNumeOpr, pCancelarQuantidadeItem);
			log(16,"aCFCancelarItemParcial_NFCe"+"  [ Cancelado com sucesso item"+pszNumeOpr+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFCancelarItemParcial_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;
			}
			else
				return nf.erro;
		}	
		// Returns 1 on success instead of nf.erro, as do the discount and surcharge methods that
		// follow.
		return 1;
	}

	/* Cadastrando Desconto  do item */
	public int aCFLancarDescontoItem_NFCe(String infNumeOpr, String tipoDesconto, String valorDesconto)throws TelleviaException
	{	
		if(!iniciado)
			construtor();
		try
		{
			nf.GerarXmlAuxiliar();
			nf.gerarDescAcrescNFCePersistencia(infNumeOpr,tipoDesconto,valorDesconto,"DESCONTO");
			log(16,"aCFDesconto_NFCe"+" [ Desconto cadastrado com sucesso, item:"+infNumeOpr+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFDesconto_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;
			}
			else
				return nf.erro;
		}	
		return 1;
	}
	
	/*Cadastrando acrescimo  do item*/
	public int aCFLancarAcrescimoItem_NFCe(String infNumeOpr, String tipoAcrescimo, String valorAcrescimo)throws TelleviaException
	{	
		if(!iniciado)
			construtor();
		try
		{
			nf.GerarXmlAuxiliar();
			nf.gerarDescAcrescNFCePersistencia(infNumeOpr, tipoAcrescimo, valorAcrescimo, "ACRESCIMO");
			log(16,"aCFLancarAcrescimoItem_NFCe"+" [ Acrescimo cadastrado com sucesso, item:"+infNumeOpr+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFLancarAcrescimoItem_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;
			}
			else
				return nf.erro;
		}	
		return 1;
	}
	
	/*Cancelar desconto do item*/
	public int aCFCancelarDescontoItem_NFCe(String infNumeOpr)throws TelleviaException
	{	
		if(!iniciado)
			construtor();
		try
		{
			nf.GerarXmlAuxiliar();
			nf.cancelarDescAcrescNFCePersistencia(infNumeOpr, "DESCONTO");
			log(16,"aCFCancelarDescontoItem_NFCe"+" [ Cancelamento desconto cadastrado com sucesso, item:"+infNumeOpr+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFCancelarDescontoItem_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;
			}
			else
				return nf.erro;
		}	
		return 1;
	}
	
	/*Cancelar acrescimo do item*/
	public int aCFCancelarAcrescimo_NFCe(String infNumeOpr)throws TelleviaException
	{	
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();
			nf.cancelarDescAcrescNFCePersistencia(infNumeOpr, "ACRESCIMO");
			log(16,"aCFCancelarAcrescimo_NFCe"+" [ Acrescimo desconto cadastrado com sucesso, item:"+infNumeOpr+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFCancelarAcrescimo_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}

	/*Estornando pagamento do NFCe*/
	public int aCFEstornarPagamento_NFCe(String NumReferenciaTrans, String Valor, String DescFormaPagnto)throws TelleviaException
	{	
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();
			nf.gerarEstornoNFCePersistencia(NumReferenciaTrans, Valor, DescFormaPagnto);
			log(16, "aCFEstornarPagamento_NFCe"+" [ Estorno do pagamento "+NumReferenciaTrans+", realizado com sucesso]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
					log(16,"aCFEstornarPagamento_NFCe"+" [ Erro: "+e.getMessage()+"]");
					throw e;
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}

	/*Identificar consumidor do NFCe*/
	public int aCFIdentificarConsumidor_NFCe(String NumDoc, String CPF, String RazaoSocial, String codigoEmp, String NomeRua, String NumeroRua, String Comp, String Bairro,String NomeCidade, String SiglaUF)throws TelleviaException
	{	
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();
			nf.identificarConsumidorNFCEPersistencia(NumDoc,CPF,RazaoSocial,codigoEmp,NomeRua,NumeroRua,Comp,Bairro,NomeCidade,SiglaUF);
			log(16,"aCFIdentificarConsumidor_NFCe"+" [ Identificação do consumidor "+CPF+", realizado com sucesso]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFIdentificarConsumidor_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;	
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}
	
	/*Inutilizar NFCe*/	
	public int tCFInutilizar_NFCe(String infnNFIni, String infnNFFin, String serie, String justificativa)throws TelleviaException
	{
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();
			String[] vetParametros = new String[1];

			String EnvioWS = nf.inutilizarNFCe(infnNFIni, infnNFFin,serie, justificativa).replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
			envioWSDadosXMLAuxiliar(EnvioWS,"",vetParametros, false);
			log(16, "tCFInutilizar_NFCe"+" [ Inutilização nota "+infnNFIni+" a nota "+infnNFFin+" da série "+serie+", realizado com sucesso]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
					log(16, "tCFInutilizar_NFCe"+" [ Erro: "+e.getMessage()+"]");
					throw e;
			}
			else
				return nf.erro;
		}	
		return 1;
	}
	
    /* Retorna informações estendidas de campos do XML NFCe,
	 * por exemplo pthXML := NFC\I\ICMS\CEST
	 * */
	public int rInfoEstendida_NFCe(String pthXML, char[] infEstendida)throws TelleviaException
	{	
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();
			nf.retornarInfoEstendida(pthXML, infEstendida);
			log(16, "rInfoEstendida_NFCe"+" [ Indice "+pthXML+", Retorno estendido "+String.valueOf(infEstendida)+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
					log(16, "rInfoEstendida_NFCe"+" [ Erro: "+e.getMessage()+"]");
					throw e;	
			}
			else
				return nf.erro;
		}	
		return 0;
	}

	/*Retorna o atual estado da NFCe*/
	public int rCFVerificarStatus_NFCe()throws TelleviaException
	{	
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();
			int iStatus = nf.retornarEstadoNFCe();
			log(16, "rCFVerificarStatus_NFCe"+" [ Estado atual "+iStatus+"]");
			return iStatus;
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"rCFVerificarStatus_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;
			}
			else
				return nf.erro;
		}	
	}

	/*Identifica transportadora do NFCe*/
	public int aCFIdentificarTransportadora_NFCe(String CPF, String CNPJ, String razaoSocial, String placaveiculo, String extVeic, String infAdic)throws TelleviaException
	{	
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();
			String[] vetParametros = new String[6];
			vetParametros[0] = CPF;
			vetParametros[1] = CNPJ;
			vetParametros[2] = razaoSocial;
			vetParametros[3] = placaveiculo;
			vetParametros[4] = extVeic;
			vetParametros[5] = infAdic;
			nf.identificarTranspNFCePersistencia(vetParametros);
			log(16, "aCFIdentificarTransportadora_NFCe"+" [ Transportadora identificada "+CNPJ+" com sucesso]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFIdentificarTransportadora_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}

	/* Gera o layout de impressão da NFCe e o envia para a impressora. */
	private int GerarArquivoFormatadoNF_NFCe(String nomeXML, String conteudo,int tipoImp,int geracao,StringBuffer ultimoSocket,String nomeImpressora,String auxNomeXML,String extJar)throws TelleviaException
	{
		if(!iniciado)
			construtor();
		try
		{
			nf.gerarArquivoFormatado_Nfce(nomeXML, conteudo, tipoImp, ultimoSocket, nomeImpressora, auxNomeXML, extJar);
		
			String layout =  ultimoSocket.toString();
			// The layout is saved to a file before it is sent to the printer.
			nf.gerarArquivo(layout, ".LayoutPersistencia.txt");
			enviarComando(layout);
			log(16,"GerarArquivoFormatadoNF_NFCe"+" [Arquivo gerado com sucesso]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
					log(16,"GerarArquivoFormatadoNF_NFCe"+" [ Erro: "+e.getMessage()+"]");
					throw e;	
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}

	/*GerarArquivoFormatado para cancelamento*/
	private int GerarArquivoFormatadoCanc_NFCe(String nomeXML, String conteudo,String ipImp,boolean socket)throws TelleviaException
	{
		if(!iniciado)
			construtor();
		try
		{
			StringBuffer ultimoSocket = new StringBuffer();
			nf.gerarArquivoFormatadoCancNFCe(nomeXML, conteudo, ultimoSocket, ipImp, socket);
			
			String layout =  ultimoSocket.toString();
			nf.gerarArquivo(layout, ".LayoutPersistencia.txt");
			enviarComando(layout);
			log(16,"GerarArquivoFormatadoCanc_NFCe"+" [Arquivo gerado com sucesso]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"GerarArquivoFormatadoCanc_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;	
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}
	
	// Método interno gerar XML migrate - Online
	protected String GerarXML_migrate()throws TelleviaException
	{
		if(!iniciado)
			construtor();
		try
		{
			String EnvioWS;
			StringBuffer ultimoSocket = new StringBuffer();
			// Cleared before sending so only a contingency started by this send stops printing.
			contingenciaOnline = contingenciaOffline = false;
			
			String[] auxRetorno = new String[1];
			
			EnvioWS = nf.gerarXmlEnvio().replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
			
			auxRetorno = envioWSDadosXMLAuxiliar(EnvioWS,"",auxRetorno, true);
			// nNF advances once the send returns; a contingency has already advanced it.
			int intnNF = Integer.valueOf(nf.pesquisarValor("IDE\\nNF"))+1;

			if(contingenciaOffline == false && contingenciaOnline == false)
			{
				nf.RegAlterarValor_NFCe("IDE\\nNF", String.valueOf(intnNF));
				// ImpressaoCompleta "2" skips printing.
				if(!nf.pesquisarValor("CONFIGURACAO\\ImpressaoCompleta").equals("2"))
					GerarArquivoFormatadoNF_NFCe("EnvioWS.xml",auxRetorno[0],48, 0,ultimoSocket, nomeImpressora_Nfce.toString(),"", ""); 			
			}
			log(16, "GerarXML_migrate"+"[Método interno - Realizado com sucesso]");
			return EnvioWS;
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
					log(16, "GerarXML_migrate"+"[ Método interno - Erro: "+e.getMessage()+"]");
					throw e;
			}
			else
				return String.valueOf(nf.erro);
		}	
	}

	/**
	 * Resends the current document under contingency. nNF is read first so the next number can be
	 * set after printing: normally 15 becomes 16. With code 108 and CancInutilizaAutomatico not
	 * "0", 16 goes into the substitution block and 17 is stored.
	 */
	private void iniciarContingenciaOnline(int iTipoMensagem)
	{
		if(!iniciado)
			construtor();
		memorizarInformacoesEnvio();

		StringBuffer ultimoSocket = new StringBuffer();
		String[] vetorDados = new String[1];

		int sequenciaNF = Integer.valueOf(nf.pesquisarValor("IDE\\nNF"));/*Armazena nNF da proxima nota para nns em contingencia*/

		if(tipoEnvio.equals("CANC"))
		{
			String XmlCancUTF8 = nf.contingenciaCanc("XMl_Cancelamento.xml").replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
			// The declaration is removed, then the last two characters are cut off.
			XmlCancUTF8 = XmlCancUTF8.substring(0, XmlCancUTF8.length()-2);

			if(iTipoMensagem == 108)
			{
				String infNnfSubst = "<SubstituirDocumento><nNF>numero da nota anterior</nNF><serie>Serie da nota anterior</serie></SubstituirDocumento>";
				envioWSDadosXMLAuxiliar(XmlCancUTF8, infNnfSubst,vetorDados, true);
			}
			else
				envioWSDadosXMLAuxiliar(XmlCancUTF8, "",vetorDados, true);

			GerarArquivoFormatadoCanc_NFCe("XMl_Cancelamento.xml", vetorDados[0], nomeImpressora_Nfce.toString(), true);	
		}
		else
		{
			if(iTipoMensagem == 108)
			{
				String cancInutilizaAutomaticoParam = nf.pesquisarValor("CONFIGURACAO\\CancInutilizaAutomatico");

				nf.gerarXmlEnvio();
				String XmlUTF8 = nf.contingencia(false).replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
				XmlUTF8 = XmlUTF8.substring(0, XmlUTF8.length()-2);
				
				if(cancInutilizaAutomaticoParam.equals("0"))
					envioWSDadosXMLAuxiliar(XmlUTF8, "", vetorDados, true);
				else
				{
					//Inicia a função Inutilizar/Cancelar Automatico para contingencia usar o Nnf desta função
					sequenciaNF++;
					nf.RegAlterarValor_NFCe("IDE\\nNF", String.valueOf(sequenciaNF));
					String infNnfSubst  = "<SubstituirDocumento><nNF>"+sequenciaNF+"</nNF><serie>"+nf.pesquisarValor("IDE\\Serie")+"</serie></SubstituirDocumento>";
					envioWSDadosXMLAuxiliar(XmlUTF8, infNnfSubst, vetorDados, true);
					//Fim Inutilizar/Cancelar Automatico para contingencia alterar o nnf da nota anterior
				}
			}
			else
			{
				nf.gerarXmlEnvio();
				String XmlUTF8  = nf.contingencia(false).replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
				XmlUTF8 = XmlUTF8.substring(0, XmlUTF8.length()-2);
				envioWSDadosXMLAuxiliar(XmlUTF8,"",vetorDados, true);
			}
			nf.preencherInfoRetWS(vetorDados[0], Integer.valueOf(tipoAmbiente_Nfce.toString()));
			nf.RegAlterarValor_NFCe("NFCE\\ProtocoloAutorizacao", nf.retWS[1]);

			GerarArquivoFormatadoNF_NFCe("EnvioWS.xml",vetorDados[0],48,0, ultimoSocket, nomeImpressora_Nfce.toString(), "", "");
			nf.RegAlterarValor_NFCe("IDE\\nNF", String.valueOf(sequenciaNF+1));
		}
		// Cleared so the next send is not treated as a cancellation.
		tipoEnvio = "";
	}

	/**
	 * Keeps the document locally instead of sending it. For a sale, nNF is advanced, the layout
	 * printed and tpEmis set back to "1"; for a cancellation, only the cancel layout is printed.
	 */
	private void iniciarContingenciaOffline()
	{
		if(!iniciado)
			construtor();
		String[] auxRetWS = new String[1];
		StringBuffer ultimoSocket = new StringBuffer();
		if(tipoEnvio.equals("CANC"))
		{
			nf.contingenciaCanc("XMl_Cancelamento.xml");
			GerarArquivoFormatadoCanc_NFCe("XMl_Cancelamento.xml", "", nomeImpressora_Nfce.toString(), true);
		}
		else
		{
			nf.contingencia(true);
			int auxNnf = Integer.valueOf(nf.pesquisarValor("IDE\\nNF"))+1;
			nf.RegAlterarValor_NFCe("IDE\\nNF", String.valueOf(auxNnf));
			GerarArquivoFormatadoNF_NFCe("EnvioWS.xml", auxRetWS[0], 48,0,ultimoSocket, nomeImpressora_Nfce.toString(), "", "");
			nf.RegAlterarValor_NFCe("IDE\\tpEmis", "1");
		}
	}

	// Método interno envio de arquivos auxiliares.
	private String[] envioWSDadosXMLAuxiliar(String XmlUTF8, String infNnf, String[] vetorDados, boolean gerarArquivo)throws TelleviaException
	{
		// Reloads credentials and TipoAmbiente from the auxiliary XML on every call, so
		// configuration changes apply to the next send. The protocol is stored only when
		// gerarArquivo is true and no contingency is active. Exceptions always propagate; with
		// TRATAEXCECAO "FALSE", nf.erro is set to -1 first, and that is what the public callers
		// return.
		try
		{
			if(!iniciado)
				construtor();
			String[] auxRetWS = new String[1];
			memorizarInformacoesEnvio();
			int tipoAmbiente = Integer.valueOf(tipoAmbiente_Nfce.toString());
			auxRetWS[0] = XmlUTF8;
			wsEnviarCupomNFCe(auxRetWS, empPK_Nfce.toString(), empCO_Nfce.toString(), empCK_Nfce.toString(), infNnf, "1.0", 1, vetorDados, tipoAmbiente);

			if(gerarArquivo && contingenciaOnline == false && contingenciaOffline == false)
			{
				nf.preencherInfoRetWS(vetorDados[0], tipoAmbiente);
				if(!nf.retWS[1].equals(""))
					nf.RegAlterarValor_NFCe("NFCE\\ProtocoloAutorizacao", nf.retWS[1]);
			}
			log(16, "envioWSDadosXMLAuxiliar[ Método interno - Realizado com sucesso]");
		}
		catch (TelleviaException e)
		{
			if(mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
				nf.erro = -1;
			log(16, "envioWSDadosXMLAuxiliar[ Método interno - Erro: "+e.getMessage()+"]");
			throw e;
		}	
		return vetorDados;
	}

	// Método interno envio de arquivos - Para uso interno
	private String[] envioWSDadosXMLAuxiliar(String[] XmlUTF8, String infNnf, int qtdNotas, boolean gerarArquivo)throws TelleviaException
	{
		// Sends qtdNotas documents in one request and stores the protocol from the first reply
		// only.
		try
		{
			if(!iniciado)
				construtor();
			String[] auxRetWS = new String[qtdNotas];
			memorizarInformacoesEnvio();
			int tipoAmbiente = Integer.valueOf(tipoAmbiente_Nfce.toString());
			wsEnviarCupomNFCe(XmlUTF8, empPK_Nfce.toString(), empCO_Nfce.toString(), empCK_Nfce.toString(), infNnf, "1.0", qtdNotas, auxRetWS, tipoAmbiente);
			
			nf.preencherInfoRetWS(auxRetWS[0], tipoAmbiente);

			if(!nf.retWS[1].equals(""))
				nf.RegAlterarValor_NFCe("NFCE\\ProtocoloAutorizacao", nf.retWS[1]);

			log(16, "envioWSDadosXMLAuxiliar[ Método interno - Realizado com sucesso]");
			return auxRetWS;
		}
		catch (TelleviaException e)
		{
			if(mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
				nf.erro = -1;
			log(16, "envioWSDadosXMLAuxiliar[ Método interno - Erro: "+e.getMessage()+"]");
			throw e;
		}	
	}

	/* Método Cancelar.*/
	public int tCFCancelar_NFCe(String chaveNFe, String CNPJOuCPFEmitente, String nProtocoloNota, String xJustificativa, String nSequenciaEvento)throws TelleviaException
	{
		try
		{
			if(!iniciado)
				construtor();
				
			nf.GerarXmlAuxiliar();
			String[] auxRetWS = new String[1];
			String XmlCancelamentoUTF8 = nf.gerarXmlCancelamento(chaveNFe, CNPJOuCPFEmitente, nProtocoloNota, xJustificativa, nSequenciaEvento);
			XmlCancelamentoUTF8 = XmlCancelamentoUTF8.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
			// Set before sending so that a contingency triggered by this send takes the
			// cancellation branch.
			tipoEnvio = "CANC";
			// An empty cancellation XML skips sending and printing but still returns 1.
			if(!XmlCancelamentoUTF8.equals(""))
			{
				envioWSDadosXMLAuxiliar(XmlCancelamentoUTF8,"", auxRetWS, true);
				GerarArquivoFormatadoCanc_NFCe("XMl_Cancelamento.xml", auxRetWS[0], nomeImpressora_Nfce.toString(), false);
				nf.RegAlterarValor_NFCe("CONFIGURACAO\\EstadoCFe", "6");
			}
			log(16,"tCFCancelar_NFCe"+" [NFCe cancelada com sucesso. Número nota: "+chaveNFe+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
					log(16, "tCFCancelar_NFCe"+" [ Erro: "+e.getMessage()+"]");
					throw e;
			}
			else
				return nf.erro;
		}	
		return 1;
	}

	/*Cancelar via contingencia offline*/
	public int tCFCancelarOffLine_NFCe(String chaveNFe, String CNPJOuCPFEmitente, String nProtocoloNota, String xJustificativa)
	{
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();

			String auxComando = nf.gerarXmlCancelamentoContingencia(chaveNFe, CNPJOuCPFEmitente, nProtocoloNota, xJustificativa);
			enviarComando(auxComando);
			log(16,"tCFCancelarOffLine_NFCe"+" [NFCe cancelada com sucesso. Número nota: "+chaveNFe+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
					log(16, "tCFCancelarOffLine_NFCe"+" [ Erro: "+e.getMessage()+"]");
					throw e;
			}
			else
				return nf.erro;
		}	
		return 1;
	}

	/*Ajustando valores do imposto para o XML gravado*/
	public int aCFValorLeiImposto_NFCe(String valorLeiImposto)throws TelleviaException
	{
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();
			nf.anterarValorImposto(valorLeiImposto);
			log(16,"aCFValorLeiImposto_NFCe"+" [Valor lei imposto informado com sucesso: "+valorLeiImposto+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"aCFValorLeiImposto_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;	
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}

	/**Retornar a ultima URL para geração de QR-Code da última XML emitido ou consultado */
	public int rURLQrcode_NFCe(char[] bURLQRCode)
	{
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();
			nf.urlQrCode(bURLQRCode);
			log(16,"rURLQrcode_NFCe"+" [Realizado com sucesso: "+String.valueOf(bURLQRCode)+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"rURLQrcode_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;	
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}

	/** Retornar erros e avisos dos últimos XMLs emitidos ou consultados	 */
	public int rAvisoErro_NFCe(char[] bCodigo, char[] cAvisoErro)
	{
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();
			nf.avisoErro(bCodigo, cAvisoErro);
			log(16,"rAvisoErro_NFCe"+" [Realizado com sucesso código "+String.valueOf(bCodigo)+", descrição "+String.valueOf(cAvisoErro)+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"rAvisoErro_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;	
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}

	/** Envia uma consulta e retorna o valor da tag <B>DadosResposta\DataRespostaWS</B> e <B>DadosWS\DataSistemaWS</B>  em formato DateTime	 */
	public int eCompararDataHora_NFCe(char[] bDataHora)
	{
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();

			String[] auxRetWS = new String[1];
			
			String EnvioWS = nf.consultaNFCe("", "","","","").replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
			String infConsultaRetorno = "<ParametrosConsulta><Situacao>S</Situacao><XMLCompleto>S</XMLCompleto><XMLLink>N</XMLLink><PDFBase64>N</PDFBase64><PDFLink>N</PDFLink><Eventos>S</Eventos></ParametrosConsulta>";
			auxRetWS = envioWSDadosXMLAuxiliar(EnvioWS,infConsultaRetorno,auxRetWS, false);

			nf.retornaConfHora(auxRetWS[0], bDataHora);
			log(16,"eCompararDataHora_NFCe"+" [Realizado com sucesso  "+String.valueOf(bDataHora)+"]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"eCompararDataHora_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;	
			}
			else
			{
				return nf.erro;
			}
		}
		return nf.erro;
	}

	/* Retornar dados da Requisição ou da Resposta da Sefaz*/
	public int rRetornarInformacao_NFCe(String numNotaFiscal, String serie, String dataEmissao, String chaveXNFe, String CNPJ, String NomeTag, char[] vetorDados)
	{
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();
			String[] bRetornoNFCe = new String[100];
			StringBuilder bArrayDados = new StringBuilder(); 
			
			String EnvioWS = nf.consultaNFCe(numNotaFiscal, serie , dataEmissao , chaveXNFe , CNPJ).replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
			String infConsultaRetorno = "<ParametrosConsulta><Situacao>S</Situacao><XMLCompleto>S</XMLCompleto><XMLLink>S</XMLLink><PDFBase64>N</PDFBase64><PDFLink>N</PDFLink><Eventos>S</Eventos></ParametrosConsulta>";
			
			bRetornoNFCe = envioWSDadosXMLAuxiliar(EnvioWS, infConsultaRetorno, bRetornoNFCe, false);

			String auxRetornoNFCe;
			char bRetornoCmpNFCe[];
			// Stops at the first null slot and joins the results with ';', e.g. "A" and "B" give
			// "A;B". vetorDados must be at least as long as the joined text.
			for(int i=0;i<bRetornoNFCe.length;i++)
			{
				if( (bRetornoNFCe[i]== null) )
					break;
				
				bRetornoCmpNFCe = nf.consultaInfoRetorno(bRetornoNFCe[i], NomeTag);
				auxRetornoNFCe = String.valueOf(bRetornoCmpNFCe).trim();

				if(bArrayDados.length() == 0) //Verifica se está vazio
					bArrayDados.append(auxRetornoNFCe);
				else 
					bArrayDados.append(";" + auxRetornoNFCe); // Montando retorno Quantidade + ";".
			}

			char[] auxc2 = bArrayDados.toString().toCharArray(); //Modificando o array 
			for(int i = 0 ; i < auxc2.length; i++)
				vetorDados[i] = auxc2[i];
			
			log(16,"rRetornarInformacao_NFCe"+" [Realizado com sucesso]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"rRetornarInformacao_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;	
			}
			else
				return nf.erro;
		}	
		return 1;
	}

	/*Imprimir uma via de um NFCe já persistida*/
	public int iCFReImprimir_NFCe(String pszNumNota, String pszSer, String pszDatEmi)
	{
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();
			
			String[] auxRetWS = new String[1];
			StringBuffer ultimoSocket = new StringBuffer();
			
			String EnvioWS = nf.consultaNFCe_ReImprimir(pszNumNota, pszSer, pszDatEmi).replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n", "");
			String infConsultaRetorno = "<ParametrosConsulta><Situacao>S</Situacao><XMLCompleto>S</XMLCompleto><XMLLink>N</XMLLink><PDFBase64>N</PDFBase64><PDFLink>N</PDFLink><Eventos>N</Eventos></ParametrosConsulta>";
			auxRetWS = envioWSDadosXMLAuxiliar(EnvioWS, infConsultaRetorno, auxRetWS, false);
			String[] encodBase64To = nf.XmlBase64ParaUtf(auxRetWS[0]);

			nf.gerarArquivo(encodBase64To[0], "EnvioWS.xml");
			GerarArquivoFormatadoNF_NFCe("EnvioWS.xml", encodBase64To[1], 48 ,0, ultimoSocket, nomeImpressora_Nfce.toString(), "", "");
			log(16,"iCFReImprimir_NFCe"+" [Realizado com sucesso]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"iCFReImprimir_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;	
			}
			else
				return -1;
		}	
		return 1;
	}
	
	public int iCFImprimir_NFCe(String pszxml, String pszNumNota, String pszSer, int iMostrarMsg, int iTipoImp)
	{
		try 
		{
			iCFImprimirParametrizado_NFCe(pszxml, pszNumNota, pszSer, iMostrarMsg, iTipoImp, "");
			log(16,"iCFImprimir_NFCe"+" [Realizado com sucesso]");
		} 
		catch (TelleviaException e) 
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"iCFImprimir_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;	
			}
			else
				return nf.erro;
		}
		
		return nf.erro;
	}

	public int iCFImprimirParametrizado_NFCe(String pszxml, String pszNumNota, String pszSer, int iMostrarMsg, int iTipoImp, String pszType)
	{
		try
		{
			if(!iniciado)
				construtor();

			StringBuffer ultimoSocket = new StringBuffer();
			nf.GerarXmlAuxiliar();
			memorizarInformacoesEnvio();
			String chaveNFe = nf.validaImpParam(pszxml, pszNumNota, pszSer, iMostrarMsg, nomeImpressora_Nfce.toString(), iTipoImp, pszType);
			
			// 1 prints the sale layout and 5 the cancellation layout; other values print nothing.
			if(iTipoImp  == 1)
			{
				GerarArquivoFormatadoNF_NFCe(pszxml, chaveNFe, 48, 0,ultimoSocket, nomeImpressora_Nfce.toString(), pszType, pszSer);
			}
			else if(iTipoImp == 5)
				GerarArquivoFormatadoCanc_NFCe(pszxml, chaveNFe, nomeImpressora_Nfce.toString(), false);
			
			log(16,"iCFImprimirParametrizado_NFCe"+" [Realizado com sucesso]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"iCFImprimirParametrizado_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;	
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}

	/* Envia e realiza o tratamento da contingencia quando realizado OffLine*/
	public int tEnviarContingenciaOffline_NFCe(int qtdXml)
	{
		// Returns 1 on success and 0 when an error is suppressed, unlike most methods here, which
		// return nf.erro.
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();

			ArrayList retorno = nf.procuraDescripto(qtdXml, ".ctg");

			// Element 0 of the list holds the documents to send. Element 1 is passed on to
			// verificaRetornoCont along with the replies.
			String[] auxRetWS = envioWSDadosXMLAuxiliar((String[])retorno.get(0),"",((String[])retorno.get(0)).length, true);

			int tipoAmbiente = Integer.valueOf(tipoAmbiente_Nfce.toString());
			nf.verificaRetornoCont(auxRetWS.length, tipoAmbiente, auxRetWS, (String[])retorno.get(1));
			log(16,"tEnviarContingenciaOffline_NFCe"+" [Realizado com sucesso]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16, "tEnviarContingenciaOffline_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;	
			}
			else
				return 0;
		}	
		return 1;
	}

	/* Envia e realiza o tratamento da contingencia quando realizado OffLine - VOID*/
	public int tEnviarContingenciaCancOffline_NFCe(int qtdXml)
	{
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();

			ArrayList retorno = nf.procuraDescripto(qtdXml, ".ctgCanc");
			
			String[] auxRetWS = envioWSDadosXMLAuxiliar((String[])retorno.get(0),"",((String[])retorno.get(0)).length, true);

			int tipoAmbiente = Integer.valueOf(tipoAmbiente_Nfce.toString());
			nf.verificaRetornoCont(auxRetWS.length, tipoAmbiente, auxRetWS, (String[])retorno.get(1));
			log(16, "tEnviarContingenciaCancOffline_NFCe"+" [Realizado com sucesso]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16, "tEnviarContingenciaCancOffline_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;	
			}
			else
				return 0;
		}	
		return 1;
	}

	/*Enviando XML através do FrameWork sem passar por todo funcionamento do MiddleWare*/
	public int tEnviar_NFe(String caminhoXML, String infAdic, int tipoAmbiente, int tipoRetorno, char[] vetorDados)
	{
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();
			
			String[] auxRetWS = new String[1];
			String XmlUTF8 = NFCe.lerArquivoTexto(caminhoXML).replaceFirst("^\\s*<\\?xml[^>]*\\?>\\s*", "");
			envioWSDadosXMLAuxiliar(XmlUTF8, infAdic, auxRetWS, false);

			// 1 copies the trimmed reply into vetorDados, which must be long enough; 2 writes it
			// to documentosRetorno.xml; any other value is an error.
			if(tipoRetorno == 1)
			{
				char[] auxc2 = auxRetWS[0].trim().toCharArray(); //Modificando o array 
				for(int i = 0 ; i < auxc2.length; i++)
					vetorDados[i] = auxc2[i];
			}
			else if(tipoRetorno == 2)
				nf.gravarArquivoTXTXml(auxRetWS[0].trim(), "documentosRetorno.xml");
			else
				throw new TelleviaException("iTipoRetorno com valor errado, apenas 1 ou 2.");
			
			log(16,"tEnviarContingenciaCancOffline_NFCe"+" [Realizado com sucesso]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"tEnviarContingenciaCancOffline_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;	
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}

	/*Método para retornar a quantidade de notas em pendencia de envio.*/
	public int rNumDocsContingencia_NFCe()
	{
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();
			ArrayList quantidadeCTG = new ArrayList();
			NFCe.lerArquivosMesmaExt(".ctg", quantidadeCTG);
			int numNotas = quantidadeCTG.size();
			log(16,"rNumDocsContingencia_NFCe"+" [Realizado com sucesso. Quantidade de notas: ]"+numNotas);
			return numNotas;
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"rNumDocsContingencia_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;	
			}
			else
				return -1;
		}	
	}

	/*Método para retornar a quantidade de notas VOID em pendencia de envio.*/
	public int rNumDocsContingenciaCanc_NFCe()
	{
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();

			ArrayList quantidadeCTG = new ArrayList();
			NFCe.lerArquivosMesmaExt(".ctgCanc", quantidadeCTG);
			int numNotas = quantidadeCTG.size();
			log(16,"rNumDocsContingenciaCanc_NFCe"+" [Realizado com sucesso. Quantidade de notas: ]"+numNotas);
			return numNotas;
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"rNumDocsContingenciaCanc_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;	
			}
			else
				return -1;
		}	
	}

	/*Método para enviar e tratar separadamente cada nota em pendencia.*/
	public int tEnvioUnitContingenciaOffLine_NFCe(char[] bIdEmp, char[] bNumOpr, char[] bChvNfe, char[] cProtocolo, char[] xXMLCmpFinal, char[] cRetorno)
	{
		try
		{
			if(!iniciado)
				construtor();
			nf.GerarXmlAuxiliar();

			String[] auxRetWS = new String[1];
			String[] auxRetGER = nf.procuraDescripto(".ctg");
			String[] auxRetWSUn = envioWSDadosXMLAuxiliar(auxRetGER[0], "", auxRetWS, true);

			int tipoAmbiente = Integer.valueOf(tipoAmbiente_Nfce.toString());
			nf.separarInfoCont(auxRetGER[0], auxRetWSUn[0], tipoAmbiente, bIdEmp, bNumOpr, bChvNfe, cProtocolo, xXMLCmpFinal, cRetorno);

			nf.verificaRetornoCont(auxRetGER[0], auxRetWSUn[0], auxRetGER[1], tipoAmbiente);
			log(16,"tEnvioUnitContingenciaOffLine_NFCe"+" [Realizado com sucesso]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"tEnvioUnitContingenciaOffLine_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;	
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}

	/*Método para enviar e tratar separadamente cada nota VOID em pendencia.*/
	public int tEnvioUnitContingenciaCancOffLine_NFCe(char[] idEmp,char[] numOpr,char[] chvNfe,char[] Protocolo,char[] XMLCmpFinal,char[] Retorno)
	{
		try
		{
			if(!iniciado)
				construtor();
			String[] ArrayXMLCompleto = nf.procuraDescripto(".ctgCanc");
			String[] ArrayNfeResposta = new String[1];
			String[] auxRetWSUn = envioWSDadosXMLAuxiliar(ArrayXMLCompleto[0], "", ArrayNfeResposta, true);
			int tipoAmbiente = Integer.valueOf(tipoAmbiente_Nfce.toString());
			nf.separarInfoCont(ArrayXMLCompleto[0], auxRetWSUn[0], tipoAmbiente, idEmp, numOpr, chvNfe, Protocolo, XMLCmpFinal, Retorno);
			nf.verificaRetornoCont(ArrayXMLCompleto[0], auxRetWSUn[0], ArrayXMLCompleto[1], tipoAmbiente);
			log(16,"tEnvioUnitContingenciaCancOffLine_NFCe"+" [Realizado com sucesso]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16, "tEnvioUnitContingenciaCancOffLine_NFCe"+" [ Erro: "+e.getMessage()+"]");
				throw e;	
			}
			else
				return nf.erro;
		}	
		return nf.erro;
	}
	
	void memorizarInformacoesEnvio()
	{
		// Each value is read into a 100-char buffer. trim strips the unused zero chars, since
		// String.trim removes every char up to U+0020.
		char[] bArrayImpressora 	= new char[100];
		char[] bArrayEmpCK 			= new char[100];
		char[] bArrayEmpCO 			= new char[100];
		char[] bArrayEmpPK 			= new char[100];
		char[] bArrayTipoAmbiente 	= new char[100];

		nf.retornarValorTag_Nfce("CONFIGURACAO\\TipoAmbiente", bArrayTipoAmbiente);
		nf.retornarValorTag_Nfce("CONFIGURACAO\\EmpCK", bArrayEmpCK);
		nf.retornarValorTag_Nfce("CONFIGURACAO\\EmpPK", bArrayEmpPK);
		nf.retornarValorTag_Nfce("CONFIGURACAO\\EmpCO", bArrayEmpCO);
		nf.retornarValorTag_Nfce("CONFIGURACAO\\Impressora", bArrayImpressora);

		empCK_Nfce 			= new StringBuilder(String.valueOf(bArrayEmpCK).trim());
		empPK_Nfce 			= new StringBuilder(String.valueOf(bArrayEmpPK).trim());
		empCO_Nfce 			= new StringBuilder(String.valueOf(bArrayEmpCO).trim());
		tipoAmbiente_Nfce 	= new StringBuilder(String.valueOf(bArrayTipoAmbiente).trim());
		nomeImpressora_Nfce = new StringBuilder(String.valueOf(bArrayImpressora).trim());
	}

	/*Método ImprimeCodBarras*/
	public int ImprimeCodBarras(String strCodBar ,String strTipoCodBar ,String strMensagem, String strPosicao) throws TelleviaException
	{
		int iRetorno = 0;

		if(!iniciado)
			construtor();

		try
		{
			iRetorno = enviarComando(nf.ImprimeCodBarras(strTipoCodBar,strCodBar,strMensagem,strPosicao));
			log(16,"ImprimeCodBarras"+" [ C\ufffddigo gerado com sucesso ]");
		}
		catch (TelleviaException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
			{
				log(16,"ImprimeCodBarras"+" [ Erro: "+e.getMessage().toString()+" ]");
				throw e;	
			}
			iRetorno = -1;
		}
		return iRetorno;  
	}
	//Metodos NFCe - Fim

	//MÉTODOS AUXILIAR DO DISPATCH - INICIO
	private void preDispatch(int flag) throws TelleviaException
	{
		// With FECHARCOMUNICACAO=TRUE the link is opened before each send. posDispatch closes it
		// only after a response read, so it stays open between enviarComando and respostaComando.
		// Any other flag does nothing here.
		if(flag == this.dispatchEnvio)
		{
			String auxFecharComunicacao = this.mpConstFramework.get("FECHARCOMUNICACAO").trim();
			if(auxFecharComunicacao != null && auxFecharComunicacao.equalsIgnoreCase("TRUE"))
				this.comm.iniciar();
		}
	}

	/**
	 * <p>
	 * Ao identificar a flag fechar comunicação, chama a função {@link AComunicacao#fechar()}
	 * . Métodos <i>dispatch</i> são utilizados para efetuar operações nas comunicações antes
	 * e após cada execução dos métodos que necessitem da utilização da comunicação.
	 * </p>
	 */
	private void posDispatch(int flag) throws TelleviaException
	{
		// No branch handles dispatchEnvio, so a send never closes the link.
		Iterator<String> it = this.mpConstFramework.keySet().iterator();
		
		if(flag == this.dispatchResposta)
		{
			while(it.hasNext())
			{
				String nextAux = it.next();
				
				if(nextAux.equals("FECHARCOMUNICACAO"))
					if(this.mpConstFramework.get(nextAux.trim()).equalsIgnoreCase("TRUE"))
						this.comm.fechar();
			}
		}
		else if(flag == this.dispatchParametro)
		{
			while(it.hasNext())
			{
				String nextAux = it.next();
				
				if(nextAux.equals("APLICACONFIGURACAO"))
					if(this.blFlagAplicaComunicacao 
							&&	this.mpConstFramework.get(nextAux.trim()).equalsIgnoreCase("TRUE"))
					{
						try 
						{
							this.comm.fechar();
							this.comm.iniciar();
							this.blFlagAplicaComunicacao = false;
						} 
						catch (TelleviaComunicacaoException e) 
						{
							throw new TelleviaComunicacaoException("Não pode executar a Aplicação das configurações de Comunicação."+" [CAUSE :"+e.getMessage()+"]");
						}	
					}
			}
		}
	}
	//MÉTODOS AUXILIAR DO DISPATCH - FIM
		
	//MFE - INICIO
	
	public int wsEnviarCupomNFCe(String[] XMLs, String EmpPK, String EmpCO, String EmpCK, String Parametros,
									String ControleGNE, int quantidade,String[] retorno,int ambiente) throws TelleviaWebServiceException
	{
		try
		{
			if(!iniciado)
				construtor();
			log(1, "Inicia Web services!");
			
			// The key sent is the MD5 of EmpCK followed by the first document with CRLFs removed,
			// so XMLs[0] must be non-null. This runs before the parameter checks below.
			String EmpCKMD5 = gerarMD5(EmpCK,XMLs[0].replaceAll("\r\n", ""));
			// Needs a Context. A facade built without one fails here and ends up in the generic
			// handler below.
			String InformacoesDLL = gerarXmlInfo();
			
			if (EmpPK == null || EmpPK.trim().equals(""))
				throw new TelleviaWebServiceException("O parâmetro de Chave da Empresa está vazia ou inválida.");
			
			if (EmpCO == null || EmpCO.trim().equals(""))
				throw new TelleviaWebServiceException("O par\ufffdmetro de Identifica\ufffd\ufffdo de PDV est\ufffd vazio ou inv\ufffdlido.");
			
			if (ControleGNE == null || ControleGNE.trim().equals(""))
				throw new TelleviaWebServiceException("O parâmetro de Versão do GNE está vazio ou inválido.");
			
			if (quantidade <= 0 )
				throw new TelleviaWebServiceException("O parâmetro de Quantidade de Documentos está inválido.");
			
			   
			String WsrecepcaoNfe[] ={ "",
			         "https://app.invoicy.com.br/arecepcao.aspx?wsdl",
			         "https://homolog.invoicy.com.br/arecepcao.aspx?wsdl",
			         "https://simula.invoicy.com.br/awsrecepcaonfce.aspx?wsdl",
			         };
	
			String namespace = "InvoiCy";
			String method_name = "Execute";
						
			// ambiente indexes the endpoint array directly. Values 1 to 3 select an endpoint, 0
			// gives an empty address, and any other value throws.
			HttpTransportSE transporte = new HttpTransportSE(WsrecepcaoNfe[ambiente]);
						
		    SoapObject request = new SoapObject(namespace, method_name);
		    SoapObject requestInvoicy = new SoapObject(namespace, "InvoiCy");
		    SoapObject requestLog = new SoapObject(namespace, "Informacoes");
			requestLog.addProperty("Texto", InformacoesDLL);
			
			SoapObject requestHeader = new SoapObject(namespace, "Cabecalho");
			requestHeader.addProperty("EmpPK", EmpPK);
		    requestHeader.addProperty("EmpCK", EmpCKMD5);
		    requestHeader.addProperty("EmpCO",EmpCO);
		    requestInvoicy.addProperty("Cabecalho", requestHeader);
		    requestInvoicy.addProperty("Informacoes", requestLog);
		    
			SoapObject requestParam = new SoapObject(namespace, "Dados");
			
			for(int i= 0; i< quantidade; i++)
			{
				SoapObject requestDadosItem = new SoapObject(namespace, "DadosItem");
				// Each document is cut at its first '\r', so nothing after a carriage return is
				// sent.
				XMLs[i] =  nf.arrumarAcento(XMLs[i]);
				// Ajustando caracteres corretamente
				int ctrlN = XMLs[i].indexOf("\r");
				XMLs[i] = ( ctrlN == -1 )?XMLs[i]:XMLs[i].substring(0, ctrlN);
				//---------------------
				requestDadosItem.addProperty("Documento", XMLs[i]);
				requestDadosItem.addProperty("Parametros", Parametros);
				requestParam.addProperty("DadosItem", requestDadosItem);
			}
			requestInvoicy.addProperty("Dados", requestParam);
			
		   // Environment 3 expects a different wrapper element name from the other two.
		   if(ambiente == 3)
		   {
			   request.addProperty("Recepcaows", requestInvoicy);
			}
		   else
		   {
			   request.addProperty("Invoicyrecepcao", requestInvoicy);
		   }
		   // 100 is ksoap2's SOAP 1.0 envelope version; dotNet selects .NET-style serialization.
		   SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(100);
		   envelope.setOutputSoapObject(request);
		   envelope.dotNet = true;
		   
		   transporte.call(namespace+"/"+method_name, envelope);
		   Object pojo = envelope.getResponse();
			
		   if(pojo != null)
		   {
				if(pojo instanceof SoapObject)
				{
					/* Pegando resposta do servidor*/
					SoapObject pojoMensagem = (SoapObject)((SoapObject)pojo).getProperty("Mensagem");

					/* Pegando a mensagem do servidor*/
					SoapObject pojoMensagemItem = (SoapObject)pojoMensagem.getProperty("MensagemItem");
					
					/* Pegando codigo de retorno do servidor*/
					SoapPrimitive pojoStatus = (SoapPrimitive)pojoMensagemItem.getProperty("Codigo");
					
					// "100" is success, and it returns tpEmis from 9 to 1 if emission had been
					// switched. "109" and "108" start online contingency. Any other code becomes
					// nf.erro, is kept with the server's description for rAvisoErro_NFCe and is raised.
					if(!pojoStatus.toString().equals("100"))
					{
						if(pojoStatus.toString().equals("109"))
						{
							// The tpEmis check below stops a nested 109 reply, coming from the
							// send made inside iniciarContingenciaOnline, from starting that
							// method again.
							contingenciaOnline = true;

							/*Caso já esteja em contingencia não entra novamente para iniciar a contingencia.*/
							if(!nf.pesquisarValor("IDE\\tpEmis").equals("9"))
								iniciarContingenciaOnline(109);
						}
						else if(pojoStatus.toString().equals("108"))
						{
							contingenciaOnline = true;
							iniciarContingenciaOnline(108);
						}
						else
						{
							nf.erro = Integer.valueOf(pojoStatus.toString());
							SoapPrimitive pojoMsg = (SoapPrimitive)pojoMensagemItem.getProperty("Descricao");
							nf.retWS[9] = pojoStatus.toString();
							nf.retWS[5] = pojoMsg.toString();
							throw new TelleviaWebServiceException(pojoMsg.toString());
						}
					}
					else
					{
						if(nf.pesquisarValor("IDE\\tpEmis").equals("9")) //Caso esteja em contingencia, volta a emissão normal.
							nf.RegAlterarValor_NFCe("IDE\\tpEmis", "1");
					}
					
					/* Pegando documentos de retorno*/
					SoapObject pojoDocs = (SoapObject)pojoMensagemItem.getProperty("Documentos");					
					
					/* Obtém a quantidade de documentos dentro de uma propriedade pojoDocs*/
					int qtdDocumentos = pojoDocs.getPropertyCount();
					SoapPrimitive pojoDocumento = null;
					
					// retorno must have at least as many slots as documents returned.
					for (int i = 0; i < qtdDocumentos; i++)
			        {
			            pojoDocumento = (SoapPrimitive) ((SoapObject) pojoDocs.getProperty(i)).getProperty("Documento"); 
			            retorno[i] = pojoDocumento.toString(); 
			        }
					// A processed reply clears tipoEnvio, so a CANC or NFCE mark lasts only until
					// the next answered request.
					tipoEnvio = "";
				}
				else
				{
					throw new TelleviaWebServiceException("Erro ao pegar a resposta. ("+pojo.toString()+")");
				}
		   }
		   else
		   {
			   throw new TelleviaWebServiceException("Erro ao pegar a resposta. Resposta NULA.");
		   }
		   log(16, "Web Service Executado com sucesso!");
		}
		catch (TelleviaWebServiceException e)
		{
			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
				throw e;
			else
				return -1;
		} 
		catch (Exception e)
		{
			// Every other failure first sets nf.erro to -6. A host-resolution error switches to
			// offline contingency before the TRATAEXCECAO decision, so the contingency runs even
			// when the exception is then raised.
			nf.erro = -6;
			String error = e.getMessage();
			if(error == null)
				error = "";
			// The message may be null; using the empty string keeps the regex and equals calls
			// from failing.
			Pattern p = Pattern.compile("(.*?)Unable to resolve host(.*?)");
			Matcher m = p.matcher(error);
			// Contingencia offline
			if(m.find())
			{
				contingenciaOffline = true;
				iniciarContingenciaOffline();
			} 
			else if(error.equals("illegal property: Documentos"))
			{
				throw new TelleviaException("NFCe não autorizada.");
			}

			if(!this.mpConstFramework.get("TRATAEXCECAO").equals("FALSE"))
				throw new TelleviaWebServiceException("Falha ao realizar o serviço. [CAUSE: "+e.getMessage()+"]");
			else
				return -1;			
		}
		return 0;
	}
	
	/**
	 * Produces the lowercase hex of the 16-byte digest, 32 chars in all. Single-digit bytes are
	 * zero-padded, e.g. 0x0A gives "0a". On any failure it returns whatever was appended so far,
	 * normally "".
	 */
	private String gerarMD5(String EmpCK, String xml)
	{
		StringBuffer hexaStrEncoded = new StringBuffer();
		
		try 
		{
			
			byte[] data = (EmpCK+xml).getBytes("UTF-8");
		
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(data);
			
			byte[] hash = md5.digest();
			String stringHexa;
			
			for (int i = 0; i < hash.length; i++) 
			{
				stringHexa = Integer.toHexString(0xFF & hash[i]);

				if (stringHexa.length() == 1)
					stringHexa = "0" + stringHexa;

				hexaStrEncoded.append(stringHexa);
			}

		} catch (Exception e)
		{

		}
		return String.valueOf(hexaStrEncoded);
	}
	
	private String gerarXmlInfo()
	{
		WifiManager wifiMan = (WifiManager)
		this.context.getSystemService(Context.WIFI_SERVICE); /*Utilizado apenas para pegar o MAC*/
		String macID = wifiMan.getConnectionInfo().getMacAddress();/*Macid read from wifi manager*/
		
		// This version text is kept apart from MAJOR_VERSION, MINOR_VERSION and BUILD_VERSION, so
		// both must change together.
		return "<VersaoFramework>3.9.9</VersaoFramework>"+
				"<Plataforma>Android</Plataforma>"+
				"<Impressora>"+nf.pesquisarValor("CONFIGURACAO\\Impressora")+"</Impressora>"+
				"<MAC>"+macID+"</MAC>";
	}
	//MFE - FIM
	
	
	/**
	 * Limpa as mensagens armazenadas no log em memória.
	 */
	public int resetarLog()
	{
		return this.logMemoria.resetarLog();
	}
	
	/**
	 * <p>
	 * Copia as mensagens do log em memória para {@code destino}.
	 * </p>
	 * - Este método não realiza comunicação.
	 * 
	 * @param destino buffer do log
	 * 
	 * @return 0 em caso de sucesso.<br>
	 * 
	 * @throws  <b>TelleviaException</b> se o log estiver vazio ou o buffer não tiver tamanho suficiente.
	 */
	public int mostrarLog(String[] destino)
	{
		return this.logMemoria.mostrarLog(destino);
	}
	
	//Stored Maps from Memory* - INICIO
	/**
	 * Log circular em memória das mensagens desta fachada.
	 */
	private class LogMemoria implements ITraceListener
	{
		private int capacidade;
		private String[] logs;
		private int iniFila = 0;
		private int finFila = 0;
		
		private boolean active = false;
		
		/**
		 * Starting an active log with a new size resizes it in place. Starting an inactive one
		 * allocates a fresh array and registers with the shared logger.
		 */
		void iniciaLog(int size)
		{
			if(active)
			{
				if(this.capacidade != size)
					this.modificaCapacidade(size);
			}
			else
			{
				this.logs = new String[size];
				TelleviaLogger.getReference().addTraceListener(this);
				this.active = true;
				TelleviaLogger.getReference().setActive(this.active);
				this.capacidade = size;
			}
		}
		
		/**
		 * Detaches from the logger and empties the queue. A later iniciaLog allocates a new array
		 * because active is false.
		 */
		void fechaLog()
		{
			if(!this.active)
				return;
			
			TelleviaLogger.getReference().removeTraceListener(this);
			this.iniFila = this.finFila = 0;
			this.active = false;
		}
		
		int mostrarLog(String[] destino) throws TelleviaException
		{
			if(this.isVazio())
				throw new TelleviaException("Lista de Logs está Vazia.");
			
			// A full log requires destino.length of at least capacidade; otherwise finFila -
			// iniFila is enough. isVazio is checked first, so the copy loop below runs at least
			// once and copies oldest first.
			if(this.isCheio())
			{
				if(destino.length < this.capacidade)
					throw new TelleviaException("Array passado por parâmetro não tem tamanho suficiente."
							+" ["+destino.length+" < "+this.capacidade+"]");
			}
			else
			{
				if(destino.length < this.finFila - iniFila)
					throw new TelleviaException("Array passado por parâmetro não tem tamanho suficiente."
							+" ["+destino.length+" < "+(this.finFila - iniFila)+"]");
			}
			
			int newIni = iniFila;
			int count = 0;
			do
			{
				destino[count++] = this.logs[newIni++];
				newIni = newIni % this.capacidade;
			}while(newIni != this.finFila);
			
			return 0;
		}
		
		int resetarLog()
		{
			// A log that was never started has nothing to clear and still reports success.
			if(logs == null)
				return 0;
			
			this.iniFila = this.finFila = 0;
			
			for(int i=0; i< logs.length; i++)
				logs[i] = null;
			
			return 0;
		}
		
		/**
		 * Copies entries oldest first to the start of the new array, keeping the newest size-1
		 * when they do not all fit, and points the queue at the copy.
		 */
		private void modificaCapacidade(int size)
		{
			String[] logsAntigos = this.logs;
			this.logs = new String[size];
			int count = 0;
			int total = (this.finFila - this.iniFila + this.capacidade) % this.capacidade;
			int newIni = (this.iniFila + Math.max(0, total - (size - 1))) % this.capacidade;
			
			while(count < size - 1 && newIni != this.finFila)
			{
				this.logs[count++] = logsAntigos[newIni++];
				newIni = newIni % this.capacidade;
			}
			
			this.iniFila = 0;
			this.finFila = count;
			this.capacidade = size;
		}
		
		/**
		 * One slot always stays empty so full can be told from empty, which means capacity n holds
		 * n-1 messages. With capacity 4 and three entries, iniFila is 0 and finFila 3, and (3+1) %
		 * 4 = 0 reports full.
		 */
		private boolean isCheio()
		{
			return this.iniFila == (this.finFila+1) % this.capacidade;
		}
		
		private boolean isVazio()
		{
			return this.iniFila == this.finFila;
		}
		
		private void enfileira(String msg)
		{
			// When the buffer is full, the oldest message is overwritten by advancing iniFila
			// first.
			if(this.isCheio())
				iniFila = (iniFila+1) % this.capacidade;
			
			this.logs[this.finFila] = msg;
			this.finFila = (this.finFila+1) % this.capacidade;
		}
		
		@Override
		public void traceOcurred(int level, String label, String message,
				Date timestamp) 
		{
			String s = timestamp.toLocaleString()+": "
						+"["+label+"] - "
						+message;
			
			this.enfileira(s);
		}

		@Override
		public boolean check(int level, String label) 
		{
			// Only messages labelled with this facade's name, at a level with bit 0x01 or 0x10
			// set, are kept. log(1, ...), log(16, ...) and log(4097, ...) pass, log(4096, ...)
			// does not, and the static "DISCOVERY" messages never do.
			if(!label.equals(TelleviaMobile.this.nomeFachada))
				return false;
			
			if( (level & 1) == 0
					&& (level & 0x10) == 0)
				return false;
				
			return this.active;
		}
		
	}
	//Stored Maps from Memory* - Fim
	//Constantes.
	private static final String FRAMEWORK = "FRAMEWORK";
	private static final int iCSFS_CODIGO = 0x1C;
}
