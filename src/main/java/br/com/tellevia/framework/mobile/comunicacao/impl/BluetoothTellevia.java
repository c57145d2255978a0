package br.com.tellevia.framework.mobile.comunicacao.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import br.com.tellevia.framework.mobile.comunicacao.AComunicacao;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;
import br.com.tellevia.framework.mobile.log.TelleviaLogger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

/**
 * Classe concreta que auxilia a comunicação com o Bluetooth. Ela faz a
 * abertura, a leitura e a escrita de dados com o socket do device Bluetooth.
 */
public class BluetoothTellevia extends AComunicacao {
	
	/**
	 * Static, so every instance shares it. It guards the pending response string and is the
	 * monitor that lerDados waits on.
	 */
	private final static Object objSync = new Object();
	
	private Context context = null;
	private BluetoothSocket socketB = null;
	private BluetoothAdapter mBtAdapter = null;
	private BluetoothDevice device = null;
	
	private Thread readThread = null;
	private boolean connected = false;
	private String strRetornoBluetooth = "";
	private DataOutputStream dosEnviaDados = null;
	private DataInputStream disRecebeDados = null;
	
	/**
	 * Defaults: 10 polls of 100 ms for the adapter to turn on, and a read timeout of 6 seconds.
	 */
	private int attempts = 10, timeout = 6;
	private String address = null, name = null;
	/**
	 * Hides the inherited field; the overridden log below reads this one.
	 */
	private String originLog = "BLUETOOTH";
	
	private String charset = "ISO-8859-1";

	/**
	 * Método construtor. Faz a inicialização dos parâmetros do bluetooth e das
	 * variáveis de funcionamento, pressupondo que o módulo esteja pareado com o
	 * device.
	 * 
	 * @param context
	 *            Context do processo para validar aplicação.
	 * @param parametros
	 *            O mapeamento dos parâmetros que estarão mapeando o Bluetooth
	 *            (MAC Address).
	 * 
	 * @see TelleviaComunicacaoException
	 * @throws TelleviaComunicacaoException
	 *             Exceções causadas por possíveis problemas de conexão serão
	 *             analisadas.
	 */
	public BluetoothTellevia(Context context, Map<String, String> parametros)
			throws TelleviaComunicacaoException {

		try {
			this.originLog = parametros.get("NOME");

			if (originLog != null && originLog.startsWith("##"))
				originLog = "BLUETOOTH_" + originLog.substring(2);

			log(1, "Entrada de criação.");

			Set<String> chaves = parametros.keySet();
			for (String key : chaves) {
				// NOME was read above and TIPO is not needed here. Every other key goes through
				// setParameter, so an unknown key aborts construction.
				if (key.equals("NOME") || key.equals("TIPO"))
					continue;
				this.setParameter(key, parametros.get(key));
			}

			if (this.address == null && this.name == null)
				throw new TelleviaComunicacaoException(
						"Parâmetro Obrigatório ADDRESS não encontrado!");
			if (this.attempts <= 0)
				throw new TelleviaComunicacaoException(
						"Parametro ATTEMPTS está mal formatado!");
			if (this.timeout <= 0)
				throw new TelleviaComunicacaoException(
						"Parametro TIMEOUT está mal formatado!");

			this.mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			if (this.mBtAdapter == null) {
				throw new TelleviaComunicacaoException(
						"Bluetooth não está presente ou está desligado.");
			}

			// enable() only starts switching the adapter on; the loop below waits for STATE_ON.
			if (!this.mBtAdapter.isEnabled()) {
				this.mBtAdapter.enable();
			}

			// Polls every 100 ms and fails once count passes attempts, e.g. attempts 10 allows
			// about 1 s.
			int count = 1;
			while (this.mBtAdapter.getState() != BluetoothAdapter.STATE_ON) {

				if (count > this.attempts)
					throw new TelleviaComunicacaoException(
							"Bluetooth não está presente ou está desligado.");
				else
					count++;

				Thread.sleep(100);
			}
			this.setContext(context);

			log(16, "Saída de criação.");
		} catch (TelleviaComunicacaoException e) {
			log(65536, "Criação não pode ser realizada [Causa: "
					+ e.getMessage() + "]");
			throw e;
		} catch (Exception e) {
			log(65536, "Erro nos parametros de inicializacao! [Causa: "
					+ e.getMessage() + "]");
			// Own exceptions pass through unchanged; anything else, including an interrupted
			// sleep, is wrapped.
			throw new TelleviaComunicacaoException(
					"Erro nos parametros de inicializacao! [Causa: "
							+ e.getMessage() + "]");
		}
	}

	/**
	 * Inicializa a conexão com a impressora através do pareamento Bluetooth.
	 * 
	 * @throws TelleviaComunicacaoException
	 */
	public synchronized void iniciar() throws TelleviaComunicacaoException {
		try {
			// Reconnecting first closes the current link and its reader thread.
			if (this.connected)
				this.fechar();

			// Discovery is cancelled as soon as it reports running, or after ATTEMPTS polls of
			// 100 ms, or at once when it does not start; only devices that are already bonded are
			// searched.
			int count = 0;
			if (this.mBtAdapter.startDiscovery())
				while (!this.mBtAdapter.isDiscovering() && count++ < this.attempts)
					Thread.sleep(100);
			this.mBtAdapter.cancelDiscovery();

			Set<BluetoothDevice> pairedDevices = this.mBtAdapter
					.getBondedDevices();

			if (pairedDevices.isEmpty())
				throw new TelleviaComunicacaoException(
						"Não foi achado nenhum dispositivo para realizar a comunicação.");

			// The address takes precedence; the name is tried only when no bonded device has that
			// address.
			this.device = null;
			if (this.address != null)
				for (BluetoothDevice device : pairedDevices) {
					if (device.getAddress().equals(this.address)) {
						this.device = device;
						break;
					}
				}

			if (this.device == null && this.name != null)
				for (BluetoothDevice device : pairedDevices) {
					if (this.name.equals(device.getName())) {
						this.device = device;
						break;
					}
				}

			if (this.device == null)
				throw new TelleviaComunicacaoException(
						"Não foi achado nenhum dispositivo para realizar a comunicação. Address ("
								+ this.address + ")");

			// The RFCOMM socket is obtained by reflection on fixed channel 1, not by service UUID.
			Method m = device.getClass().getMethod("createRfcommSocket",
					new Class[] { int.class });
			this.socketB = (BluetoothSocket) m
					.invoke(this.device, Integer.valueOf(1));
			this.socketB.connect();

			this.dosEnviaDados = new DataOutputStream(
					this.socketB.getOutputStream());
			this.disRecebeDados = new DataInputStream(
					this.socketB.getInputStream());

			// Set before the reader starts, because ReadTask loops only while connected is true.
			this.connected = true;

			this.readThread = new Thread(new ReadTask(this.disRecebeDados));
			this.readThread.start();

		} catch (Exception e) {
			// Any failure is rethrown as TelleviaComunicacaoException. fechar skips a link that
			// never connected, so its socket is closed here.
			this.fechar();
			if (this.socketB != null)
				try {
					this.socketB.close();
				} catch (IOException e1) {
				}
			log(65536, "Erro na inicialização da Comunicação! [Causa: "
					+ e.getMessage() + "]");
			throw new TelleviaComunicacaoException(
					"Erro nos parametros de inicializacao! [Causa: "
							+ e.getMessage() + "]");
		}
	}

	/**
	 * Fecha a conexão com a impressora.
	 * 
	 * @throws TelleviaComunicacaoException
	 */
	public synchronized void fechar() throws TelleviaComunicacaoException {

		try {
			// Calling this when already closed does nothing.
			if (!this.connected)
				return;

			// The reader usually sits in a blocking read; closing the socket below makes that read
			// fail and the thread end.
			this.readThread.interrupt();

			if (this.socketB != null)
				this.socketB.close();
			if (this.dosEnviaDados != null)
				this.dosEnviaDados.close();
			if (this.disRecebeDados != null)
				this.disRecebeDados.close();

		} catch (Exception e) {
			throw new TelleviaComunicacaoException(
					"O Stream não pode ser fechado corretamente! [Causa: "
							+ e.getMessage() + "]");
		} finally {
			// Runs even if a close throws, so the object always ends up disconnected.
			this.connected = false;
		}
	}

	/**
	 * Escreve dados no socket Bluetooth para a impressora.
	 * 
	 * @param msg
	 *            Uma string que descreve a mensagem que vai ser enviada para a
	 *            impressora via Bluetooth.
	 * @throws TelleviaComunicacaoException
	 * @return um booleano que especifica se o método funcionou ou não.
	 */
	public boolean escreverDados(String msg) throws TelleviaComunicacaoException {

		try {
			if (this.connected) {
				// Writes straight to the socket stream in the configured charset, ISO-8859-1 by
				// default. When not connected it returns false without throwing.
				this.socketB.getOutputStream().write(msg.getBytes(charset));
				return true;
			}
			return false;
		} catch (IOException e) {
			// Only I/O errors drop the connection; other errors, such as an unknown charset, leave
			// it open.
			this.fechar();
			throw new TelleviaComunicacaoException(
					"Impossível de escrever os dados! Erro de conexão! [Causa: "
							+ e.getMessage() + "]");
		} catch (Exception e) {
			throw new TelleviaComunicacaoException(
					"Não foi possível escrever os dados no Stream! [Causa: "
							+ e.getMessage() + "]");
		}
	}

	/**
	 * O método lerDados faz a leitura do socket Bluetooth no formato de um
	 * array de chars. Leitura feita com o DatainputStream.
	 * 
	 * @param buffer
	 *            Um buffer de dados do tipo chars
	 * @return um booleano que especifica se o método funcionou ou não.
	 */
	public boolean lerDados(char[] buffer) throws TelleviaComunicacaoException {

		try {
			StringBuilder sb = new StringBuilder();
			int timeoutCount = 0, idx = 0;
			for (int i = 0; i < buffer.length; i++) {
				// Blank-filled first, so positions after the response read as spaces.
				buffer[i] = ' ';
			}
			// Each empty poll waits 100 ms and adds 10, so timeout 6 allows 60 polls, about 6 s.
			while (timeoutCount / 100 < timeout) {
				String retorno = getRetorno();
				// A whitespace-only response counts as nothing received and is discarded.
				if (retorno.trim().equals("")) {
					synchronized (objSync) {
						objSync.wait(100L);
						timeoutCount += 10;
					}
				} else {
					// Returns after the first non-blank line, so one call consumes one response.
					sb.append(retorno);
					int len = sb.length();
					if (len > buffer.length) {
						throw new TelleviaComunicacaoException(
								"Tamanho de Retorno de Dados [" + len
										+ "] é maior que o Buffer de Leitura["
										+ buffer.length + "].");
					}
					while (idx < len) {
						buffer[idx] = sb.charAt(idx);
						idx++;
					}
					return true;
				}
			}
			throw new TelleviaComunicacaoException("Tempo de resposta excedido.");
		} catch (Exception e) {
			// Any failure closes the connection, including the timeout and an oversized response.
			this.fechar();
			throw new TelleviaComunicacaoException(
					"Impossível de ler a saída de dados! Erro de conexão! [Causa: "
							+ e.getMessage() + "]");
		}
	}

	/**
	 * Retorna o valor de uma chave
	 * 
	 * @param chave
	 *            Chave aceita: Address, Name, Timeout, Attempts, Nome e Charset
	 * @return Valor do parâmetro
	 */
	public String getParameter(String chave) throws TelleviaComunicacaoException {
		try {
			log(257, "Retornando o valor da chave [" + chave + "]");
			String retorno;

			// Keys are case-sensitive and upper case; numbers come back as decimal strings.
			if (chave.equals("ADDRESS"))
				retorno = this.address;
			else if (chave.equals("NAME"))
				retorno = this.name;
			else if (chave.equals("TIMEOUT"))
				retorno = "" + this.timeout;
			else if (chave.equals("ATTEMPTS"))
				retorno = "" + this.attempts;
			else if (chave.equals("NOME"))
				retorno = this.originLog;
			else if (chave.equals("CHARSET"))
				retorno = this.charset;
			else
				throw new TelleviaComunicacaoException("[BLUETOOTH] Chave '"
						+ chave + "' não reconhecida.");

			log(272, "Retornando o Valor " + retorno);

			return retorno;
		} catch (TelleviaComunicacaoException e) {
			log(65536, "Erro ao retornar o valor da chave '" + chave
					+ "'! [Causa: " + e.getMessage() + "]");
			throw e;
		} catch (Exception e) {
			log(65536,
					"Erro nos parametros de configuração! [Causa: "
							+ e.getMessage() + "]");
			throw new TelleviaComunicacaoException(
					"Erro nos parametros de configuração! [Causa: "
							+ e.getMessage() + "]");
		}
	}

	/**
	 * Atualiza o valor de uma chave do objeto.
	 * 
	 * @param chave
	 *            Chave aceita:
	 * <br>1) NOME
	 * <br>2) TIPO
	 * <br>3) ADDRESS
	 * <br>4) NAME
	 * <br>5) TIMEOUT 
	 * <br>6) ATTEMPTS
	 * <br>7) CHARSET
	 * @param valor
	 *            Novo valor da chave
	 */
	public void setParameter(String chave, String valor)
			throws TelleviaComunicacaoException {
		try {
			log(257, "Definindo um parametro [" + valor + "]");
			// Each field is assigned before it is checked, so a rejected null or non-positive
			// value stays stored.
			if (chave.equals("ADDRESS")) {
				this.address = valor;
				if (valor == null)
					throw new TelleviaComunicacaoException(
							"[BLUETOOTH] Parametro ADDRESS nulo!");
			} else if (chave.equals("NAME")) {
				this.name = valor;
				if (valor == null)
					throw new TelleviaComunicacaoException(
							"[BLUETOOTH] Parametro NAME nulo!");
			} else if (chave.equals("TIMEOUT")) {
				// A non-numeric value throws NumberFormatException, reported below as a
				// configuration error.
				this.timeout = Integer.parseInt(valor);
				if (this.timeout <= 0)
					throw new TelleviaComunicacaoException(
							"[BLUETOOTH] Parametro TIMEOUT["
									+ this.timeout + "] está mal formatado!");
			} else if (chave.equals("ATTEMPTS")) {
				this.attempts = Integer.parseInt(valor);
				if (this.attempts <= 0)
					throw new TelleviaComunicacaoException(
							"[BLUETOOTH] Parametro ATTEMPTS[" + this.attempts
									+ "] está mal formatado!");
			} else if (chave.equals("NOME")) {
				this.originLog = valor;
				if (valor == null)
					throw new TelleviaComunicacaoException(
							"[BLUETOOTH] Parametro NOME nulo!");
			} else if (chave.equals("TIPO")) {

			} else if (chave.equals("CHARSET")) {
				this.charset = valor;
				if(valor.equals("") || charset.equals(null))
					throw new TelleviaComunicacaoException(
							"[SOCKET] Parametro CHARSET nulo!");
			} 
			else {
				throw new TelleviaComunicacaoException(
						"[BLUETOOTH] Parâmetro '" + chave
								+ "' não reconhecido.");
			}

			log(272, "Novo parametro definido!");
		} catch (TelleviaComunicacaoException e) {
			log(65536, "Novo parametro não pode ser definido! [Causa: "
					+ e.getMessage() + "]");
			throw e;
		} catch (Exception e) {
			log(65536,
					"Erro nos parametros de configuração! [Causa: "
							+ e.getMessage() + "]");
			throw new TelleviaComunicacaoException(
					"Erro nos parametros de configuração! [Causa: "
							+ e.getMessage() + "]");
		}
	}

	/**
	 * Seta o contexto da atividade.
	 * 
	 * @param context
	 *            : Context da aplicação
	 */
	public void setContext(Context context) throws TelleviaComunicacaoException {
		this.context = context;
	}

	/**
	 * Retorna um Booleano informando se a impressora esta conectada ou não
	 * 
	 * @return Booleano informando se a impressora está conectada ou não
	 */
	public boolean isConnected() throws TelleviaComunicacaoException {
		return this.connected;
	}

	private void setRetorno(String retorno) {
		synchronized (objSync) {
			this.strRetornoBluetooth = retorno;
		}
	}

	/**
	 * Reading clears the slot, so each response is handed out once. setRetorno overwrites, so an
	 * unread line is replaced by a newer one.
	 */
	private String getRetorno() {
		synchronized (objSync) {
			String ret = this.strRetornoBluetooth;
			this.strRetornoBluetooth = "";
			return ret;
		}
	}

	@Override
	protected void log(int nivel, String mensagem) {
		TelleviaLogger.getReference().log(nivel, this.originLog, mensagem);
	}

	/**
	 * Runs on its own thread while connected, splitting the input into CR-terminated lines and
	 * publishing each through setRetorno.
	 */
	class ReadTask implements Runnable {
		private DataInputStream inStream;

		public ReadTask(DataInputStream in) {
			this.inStream = in;
		}

		public void run() {
			try {
				while (connected) {
					log(256, "lendo BlueTooth...");
					
					String data = "";
					String aux = "";
					boolean isEOT = false;

					while (!isEOT) {

						int caracter = inStream.read();

						// End of stream and CR both end the line; the CR is not kept. End of stream
						// with nothing left in the line ends the reader as a read error does.
						if (caracter < 0 && aux.isEmpty())
							throw new IOException("Fim do stream de entrada.");
						if (caracter < 0 || caracter == 0x000D) {
							isEOT = true;
						} else {
							aux += (char) caracter;
						}
					}
					
					log(256, "LIDO !! [" + aux + "]");
					
					// Copia os caracteres até o CR, limitando cada um a um byte
					char[] caracteres = aux.toCharArray();
					
					for(int i = 0; i < aux.length(); i++){
						
						if(caracteres[i] == 0x000D)
							break;
						
						data += (char) (caracteres[i] & 0xFF);
					}

					setRetorno(data);
				}
			} catch (Exception e) {
				// Errors are reported and the link closed only while this reader's own link is still
				// connected; once fechar has run, or a new link has replaced it, they are ignored.
				// The check and the close hold the lock of iniciar and fechar, so a link opened
				// meanwhile is never closed by an old reader.
				synchronized (BluetoothTellevia.this) {
					if(connected && inStream == disRecebeDados){
						log(65536, "Erro ao tentar realizar a leitura dos dados do Bluetooth. [Causa: "
								+ e.getMessage() + "]");
						try {
							fechar();
						} catch (TelleviaComunicacaoException e1) {
							throw new RuntimeException(e1);
						}
					}
				}
			}
		}
	}
}
