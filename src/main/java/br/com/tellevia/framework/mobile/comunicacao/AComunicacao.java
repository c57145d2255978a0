package br.com.tellevia.framework.mobile.comunicacao;

import android.content.Context;

import br.com.tellevia.framework.mobile.comunicacao.impl.BluetoothTellevia;
import br.com.tellevia.framework.mobile.comunicacao.impl.ComunicacaoNaoImpl;
import br.com.tellevia.framework.mobile.comunicacao.impl.SerialTellevia;
import br.com.tellevia.framework.mobile.comunicacao.impl.SocketTellevia;
import br.com.tellevia.framework.mobile.exception.TelleviaComunicacaoException;
import br.com.tellevia.framework.mobile.log.TelleviaLogger;

import java.util.Map;

/**
 * Base for the printer transports. getComunicacao picks the subclass from the TIPO entry. A
 * subclass may replace log to use its own origin name.
 */
public abstract class AComunicacao {

	public static final AComunicacao COMUNICACAO_PADRAO = new ComunicacaoNaoImpl();
	protected String originLog = "SERIAL";
	public int produto = 0;

	/**
	 * Método que instância uma classe de acordo com o equipamento de comunicação,
	 * passado pelo parâmetro do método.
	 * 
	 * @param parametros Uma matriz de comunicação vinda de um string<string,string>(){...}.
	 * @return Uma classe de comunicação de acordo com o estado da comunicação.
	 * @throws TelleviaComunicacaoException 
	 *             Caso não exista parâmetros de comunicação ou for nulos, eles serão lançados.
	 */
	@SuppressWarnings("deprecation")
	public static AComunicacao getComunicacao(Context context, Map<String, String> parametros) throws TelleviaComunicacaoException {
		AComunicacao comunicacao = null;
		
		// NOME is checked first. A null map fails here with a NullPointerException, not a
		// TelleviaComunicacaoException.
		String nomeLog = parametros.get("NOME");
		
		if (nomeLog == null)
			throw new TelleviaComunicacaoException(
					"Não foi encontrado o parâmetro para NOME do identificador de Comunicação.");
		
		// A "##" prefix is replaced, e.g. "##IMP" becomes "COMUNICACAO_IMP". This only renames the
		// log origin here; the map passed on still holds the raw NOME.
		if(nomeLog.startsWith("##"))
			nomeLog = "COMUNICACAO_" + nomeLog.substring(2);
		
		TelleviaLogger.getReference().log(1, nomeLog, "Entrada de Comunicação.");

		String tipo = parametros.get("TIPO");
		if (tipo == null)
			throw new TelleviaComunicacaoException(
					"Não foi encontrado o parâmetro para TIPO do identificador de Comunicação.");
		// TIPO must match exactly, case included; any other value, such as "socket", is rejected.
		if (tipo.equals("SOCKET")) {
			comunicacao = new SocketTellevia(context, parametros);
		} else if (tipo.equals("BLUETOOTH")) {
			comunicacao = new BluetoothTellevia(context, parametros);
		} else if (tipo.equals("SERIAL")) {
			comunicacao = new SerialTellevia(context, parametros);
		} else
			throw new TelleviaComunicacaoException("Erro nos parâmetros de inicialização!");
		
		TelleviaLogger.getReference().log(16, nomeLog, "Saída de Comunicação.");
		
		return comunicacao;
	}

	/**
	 * Método de fechamento do processo de comunicação com o equipamento.
	 * @throws TelleviaComunicacaoException
	 */
	public abstract void fechar() throws TelleviaComunicacaoException;

	/**
	 * Método de envio de dados pela comunicação para o equipamento.
	 * @param dado Dados a ser enviado para o equipamento.
	 * @return Valor booleano dizendo se foi enviado ou não.
	 * @throws TelleviaComunicacaoException
	 */
	public abstract boolean escreverDados(String dado)
			throws TelleviaComunicacaoException;
	
	/**
	 * Método de executa as tarefas iniciais do processo de comunicação.
	 * @throws TelleviaComunicacaoException
	 */
	public abstract void iniciar() throws TelleviaComunicacaoException;
	
	/**
	 * Método de leitura de dados pela comunicação vindo do equipamento,
	 * que será escrito no parâmetro de leitura (Buffer) passado por este.
	 * @param bufferLeitura Buffer de leitura que será escrito com a resposta do equipamento.
	 * @return Valor booleano dizendo se foi lido ou não dados vindo do equipamento.
	 * @throws TelleviaComunicacaoException
	 */
	public abstract boolean lerDados(char[] bufferLeitura)
			throws TelleviaComunicacaoException;

	/**
	 * Método que recupera os valores dos parâmetros da instância da classe de comunicação.
	 * @param chave Chave do elemento que será recuperado.
	 * @return Valor String do elemento que foi recuperado.
	 * @throws TelleviaComunicacaoException
	 */
	public abstract String getParameter(String chave)
			throws TelleviaComunicacaoException;

	/**
	 * Método de set dos parâmetros da instância da classe de comunicação.
	 * @param chave Chave do elemento que receberá um valor.
	 * @param valor Valor do elemento que será setado de acordo com sua chave.
	 * @throws TelleviaComunicacaoException
	 */
	public abstract void setParameter(String chave, String valor)
			throws TelleviaComunicacaoException;

	/**
	 * Método de verificação da conexão, onde será checado se houve ou não conexão com o equipamento.
	 * @return Valor booleano dizendo se houve a conexão ou não com o equipamento.
	 * @throws TelleviaComunicacaoException
	 */
	public abstract boolean isConnected() throws TelleviaComunicacaoException;

	/**
	 * Método de set do context Android.
	 * @param context Aplicação Android a ser setada no Driver.
	 * @throws TelleviaComunicacaoException
	 */
	public abstract void setContext(Context context) throws TelleviaComunicacaoException;
	
	/**
	 * Método que realiza o log da comunicação com o Framework Android.
	 * @param nivel Nível do log, que serve para classificar o conteúdo a ser impresso no log do Framework Android.
	 * @param mensagem Mensagem de erro e informação.
	 */
	protected void log(int nivel, String mensagem){	
		// Uses the originLog of this class. A subclass that declares its own originLog field must
		// override this method, or its field is ignored.
		TelleviaLogger.getReference().log(nivel, originLog, mensagem);
	}
}
