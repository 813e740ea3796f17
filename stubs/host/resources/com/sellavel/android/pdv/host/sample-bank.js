//UserAgent:Mozilla/5.0 (Linux; Android 14) SampleBankApp/1.0
// The sample bank's ACA script, data of the service stand-in: a small bank held in the script.
// It reads the goal and the credentials from sellaVel.engine and reports through sellaVel.dataVault.
(function () {
    function daysAgo(days) {
        var date = new Date(new Date().getTime() - days * 24 * 3600 * 1000);
        var month = date.getMonth() + 1;
        var day = date.getDate();
        return '' + date.getFullYear() + (month < 10 ? '0' : '') + month + (day < 10 ? '0' : '') + day;
    }

    var customers = {
        alice: {
            password: 'alice-pass',
            accounts: [
                {name: 'Everyday', number: '062-000 1234 5678', type: 'CASH', balance: '1500.00', currency: 'AUD', funds: '1500.00'},
                {name: 'Visa', number: '4111 1111 1111 4321', type: 'CREDIT', balance: '-250.00', currency: 'AUD', funds: '4750.00'}
            ],
            transactions: {
                '062-000 1234 5678': [
                    {date: daysAgo(30), description: 'Salary', amount: '3000.00', currency: 'AUD'},
                    {date: daysAgo(15), description: 'Rent', amount: '-1200.00', currency: 'AUD'},
                    {date: daysAgo(2), description: 'Coffee', amount: '-4.50', currency: 'AUD'}
                ],
                '4111 1111 1111 4321': [
                    {date: daysAgo(5), description: 'Books', amount: '-250.00', currency: 'AUD'}
                ]
            }
        },
        bob: {
            password: 'bob-pass',
            code: '424242',
            accounts: [
                {name: 'Savings', number: '062-000 9999 0000', type: 'CASH', balance: '800.00', currency: 'AUD', funds: '800.00'}
            ],
            transactions: {}
        }
    };

    var engine = sellaVel.engine;
    var vault = sellaVel.dataVault;
    var goal = engine.goal();
    // What the run has gathered so far: none yet.
    engine.setState(JSON.stringify({accounts: {}, transactions: {}}));

    function fail(type, message) {
        engine.setStatus('error');
        engine.setErrorType(type);
        engine.setErrorMessage(message);
        engine.done();
    }

    if (goal === 'loginUrl') {
        engine.setLoginUrls(JSON.stringify({
            loginUrlMobile: 'https://m.samplebank.example/login',
            loginUrlDesktop: 'https://www.samplebank.example/login'
        }));
        engine.done();
        return;
    }

    var credentials = JSON.parse(engine.getCredentials() || '{}') || {};
    var customer = customers[credentials.username];
    if (!customer || customer.password !== credentials.password) {
        fail('login', 'The user name or password is wrong.');
        return;
    }
    if (customer.code) {
        var code = engine.getOtpKey();
        if (!code) {
            engine.setStatus('verify');
            engine.setVerifyMessage('Enter the code that Sample Bank sent to your phone.');
            engine.done();
            return;
        }
        if (code !== customer.code) {
            fail('verify', 'The code is wrong.');
            return;
        }
    }

    if (goal === 'transfer') {
        var answers = JSON.parse(engine.getTransferPrompts());
        if (!answers || !answers.prompts || answers.prompts.length === 0) {
            engine.setTransferPrompts(JSON.stringify({
                messages: [{text: 'Move money between your accounts.'}],
                prompts: [{key: 'from'}, {key: 'to'}, {key: 'amount'}]
            }));
            engine.setStatus('transferPrompts');
            engine.doneNoClose();
            return;
        }
        var values = {};
        answers.prompts.forEach(function (prompt) {
            values[prompt.key] = prompt.value;
        });
        var from = null, to = null;
        customer.accounts.forEach(function (account) {
            if (account.number === values.from) from = account;
            if (account.number === values.to) to = account;
        });
        var amount = parseFloat(values.amount);
        if (!from || !to || !(amount > 0) || amount > parseFloat(from.funds)) {
            fail('transfer', 'The transfer cannot be made.');
            return;
        }
        from.balance = (parseFloat(from.balance) - amount).toFixed(2);
        from.funds = (parseFloat(from.funds) - amount).toFixed(2);
        to.balance = (parseFloat(to.balance) + amount).toFixed(2);
        to.funds = (parseFloat(to.funds) + amount).toFixed(2);
        customer.accounts.forEach(function (account) {
            vault.saveAccount(JSON.stringify(account));
        });
        engine.setStatus('success');
        engine.done();
        return;
    }

    // goals accounts and transactions
    customer.accounts.forEach(function (account) {
        vault.saveAccount(JSON.stringify(account));
        vault.saveTransactions(account.number, JSON.stringify(customer.transactions[account.number] || []));
    });
    engine.setStatus('success');
    engine.done();
})();
